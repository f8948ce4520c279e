/*
 * Shows a stacked icon and percentage label for the download task of one content id. Subclasses
 * supply the TaskDownloadManager, and the view registers with it as a callback while it is
 * constructed. setContentId picks the task and refreshes at once if the manager is loaded. Each
 * callback looks up that task's info and passes its state, progress and maximum to updateView.
 * When no task exists, the view shows the idle icon without a label.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.taskDownload.DownloadListListener;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskDownloadManager;
import com.bk.android.util.DimensionUtil;

public abstract class DownloadProgressView extends LinearLayout implements DownloadListListener {
    private String contentId;
    private ImageView icon;
    private TextView label;
    /**
     * Set once during construction and used by every callback to look up the task for contentId.
     */
    private TaskDownloadManager<?> model;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsIcon;

        TextView tip = new TextView(getContext());
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_common_3));
        addView(tip);

        icon = new ImageView(getContext());
        paramsIcon = new LinearLayout.LayoutParams(
                DimensionUtil.dpToPxInt(30),
                DimensionUtil.dpToPxInt(30));
        addView(icon, paramsIcon);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_common_3));
        label.setGravity(Gravity.CENTER);
        addView(label);
        // Draws the idle look before any task is known; -1 reaches the default branch, which
        // clears the "0%" label.
        updateView(-1, 0, 1);
        // getBaseDownloadModel runs during this constructor, so a subclass implementation cannot
        // rely on the subclass's own instance fields, which are not assigned yet.
        model = getBaseDownloadModel();
        model.addCallback(this);
    }

    /**
     * A total of 0 gives "0%" instead of dividing by zero. Otherwise the fraction is truncated,
     * for example 512 of 2048 bytes gives 25.0 and "25%", and 2047 of 2048 gives "99%".
     */
    private String formatPercent(int downloadedBytes, int totalBytes) {
        if (totalBytes == 0)
            return "0%";
        else
            return "" + (int) (downloadedBytes * 1F / totalBytes * 100) + "%";
    }

    /**
     * The label is always set to the percentage first. States 4 and default then blank it.
     */
    private void updateView(int state, int progress, int maxProgress) {
        label.setText(formatPercent(progress, maxProgress));
        label.setTextColor(getResources().getColor(R.color.com_color_4));

        // States 0 and 1 share the start icon, 2 shows the stop icon, 3 the failure icon, 4 the
        // open icon with no label, and any other value the plain download icon with no label.
        switch (state) {
            case 0:
                icon.setImageResource(R.drawable.ic_download_start_tip);
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_download_start_tip);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_download_stop_tip);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_download_failure_tip);
                break;
            case 4:
                icon.setImageResource(R.drawable.ic_download_open_tip);
                label.setText("");
                break;
            default:
                icon.setImageResource(R.drawable.ic_download_tip);
                label.setText("");
                break;
        }
    }

    protected abstract TaskDownloadManager<?> getBaseDownloadModel();

    /**
     * Called for changes to the whole list. It refreshes from the task info or falls back to the
     * idle look when the task is gone.
     */
    @Override
    public void onDataChanged() {
        DownloadTaskInfo<?> ti = model.getTaskInfo(contentId);
        if (ti != null) {
            updateView(ti.getState(), ti.getProgress(), ti.getMaxProgress());
        } else {
            updateView(-1, 0, 1);
        }
    }

    /**
     * Ignores other ids and re-reads the stored task info instead of trusting the passed numbers.
     * If no task info exists the view keeps its current look.
     */
    @Override
    public void onProgressChanged(String requestId, int progress, int maxProgress) {
        if (requestId.equals(contentId)) {
            DownloadTaskInfo<?> ti = model.getTaskInfo(contentId);
            if (ti != null) {
                updateView(ti.getState(), ti.getProgress(), ti.getMaxProgress());
            }
        }
    }

    @Override
    public void onStateChanged(String requestId, int stateCode) {
        // Unlike progress updates, a missing task here resets the view to the idle look.
        if (requestId.equals(contentId)) {
            DownloadTaskInfo<?> ti = model.getTaskInfo(contentId);
            if (ti != null) {
                updateView(ti.getState(), ti.getProgress(), ti.getMaxProgress());
            } else {
                updateView(-1, 0, 1);
            }
        }
    }

    /**
     * Refreshes only when the manager reports it is loaded. Otherwise the view waits for the next
     * onDataChanged callback.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
        if (model.isLoaded()) {
            onDataChanged();
        }
    }

}
