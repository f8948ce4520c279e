/*
 * An activity in dialog style that UpdateManager attaches to in onCreate and detaches from in
 * finish. It draws whichever update screen the manager asks for: the details prompt, the download
 * progress view, the retry prompt or the failure screen. Each screen inflates its layout into a
 * view 80% of the screen width, sets the title from the update's version name and wires the
 * manager's click listeners. Cancel controls are hidden for forced updates. A touch outside the
 * window closes it only for optional updates.
 */
package com.bk.android.time.update;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.update.UpdateDialogs;
import com.bk.android.update.UpdateInfo;
import com.bk.android.update.UpdateManager;

/**
 * 客户端升级对话框
 */
public class UpdateActivity extends AbsAppActivity implements UpdateDialogs {

    /**
     * Set only by showUpdateDialogWithProgress. showProgress does nothing while either of these
     * fields is null.
     */
    private ProgressBar progressBar;
    private TextView statusText;

    @Override
    protected void dispatchNetworkChange(boolean available) {

    }

    @Override
    protected int getStatusBarTintResource() {
        return 0;
    }

    @Override
    protected void onInitBroadcastReceiver() {

    }

    /**
     * Called at the start of every screen, so the outside-touch rule always follows the current
     * UpdateInfo.
     */
    private void applyTouchOutsideCancel(UpdateInfo info) {
        // setFinishOnTouchOutside only exists from Honeycomb on, so older devices keep their
        // default behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // A forced update must not close on an outside tap, while an optional one may.
        setFinishOnTouchOutside(!info.isMustUpdate());
    }

    /**
     * Always returns centre gravity. onCreate applies it to the window.
     */
    private int getGravity() {
        int gravity;
        gravity = Gravity.CENTER;
        return gravity;
    }

    @Override
    public Activity getActivity(){
        return this;
    }

    public void setWindowGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /**
     * Negative sizes leave the views untouched. A total of zero hides the bar and the text shows
     * only the downloaded amount.
     */
    @Override
    public void showProgress(final UpdateInfo info, long currentSize, long totalSize) {
        applyTouchOutsideCancel(info);
        if (currentSize >= 0 && totalSize >= 0 && progressBar != null && statusText != null) {
            if (totalSize > 0) {
                // Multiplying before dividing keeps whole-number precision. For example, 3,000,000
                // of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25 percent.
                int progress = (int) (currentSize * 100 / totalSize);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            if (statusText != null) {
                // The text reads current/total, with both sizes formatted by the platform
                // Formatter, or only the current size when the total is unknown.
                StringBuilder sb = new StringBuilder();
                sb.append(Formatter.formatFileSize(this, currentSize));
                if (totalSize > 0) {
                    sb.append("/");
                    sb.append(Formatter.formatFileSize(this, totalSize));
                }
                statusText.setText(getString(R.string.update_download_size_tip, sb));

            }
        }
    }

    /**
     * Shows the details prompt. For optional updates the no-ask checkbox is shown unchecked; for
     * forced updates it is left as the layout defines it and there is no cancel button.
     */
    @Override
    public void showUpdateDialog(UpdateInfo info, View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        applyTouchOutsideCancel(info);

        AppPreferences preferences = AppPreferences.getInstance();

        setContentView(R.layout.uniq_update_details_lay);

        TextView title = (TextView) findViewById(R.id.update_client_title);
        title.setText(getString(R.string.check_client_update_version_tip, info.getUpdateVersionName()));

        TextView contentText = (TextView) findViewById(R.id.update_message);
        contentText.setText(info.getUpdateMessage());
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        CheckBox noAskCb = (CheckBox) findViewById(R.id.no_ask_cb);
        Button confirmBtn = (Button) findViewById(R.id.dialog_update_now);
        Button cancelBtn = (Button) findViewById(R.id.dialog_update_later);
        if (info.isMustUpdate()) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            noAskCb.setVisibility(View.VISIBLE);
            noAskCb.setChecked(false);
            cancelBtn.setVisibility(View.VISIBLE);
        }

        // Both buttons get wrappers that receive the manager's listener together with the checkbox
        // and the preferences, so the choice can be recorded when a button is clicked.
        confirmBtn.setOnClickListener(new UpdateConfirmClickListener(this, confirmClick, info, noAskCb, preferences));

        cancelBtn.setOnClickListener(new UpdateCancelClickListener(this, cancelClick, info, noAskCb, preferences));
    }

    /**
     * Binds progressBar and statusText before calling showProgress, so the first values passed in
     * are already displayed.
     */
    @Override
    public void showUpdateDialogWithProgress(UpdateInfo info, View.OnClickListener confirmClick, View.OnClickListener cancelClick, long currentSize, long totalSize) {
        applyTouchOutsideCancel(info);

        setContentView(R.layout.uniq_update_waitting_lay);

        TextView title = (TextView) findViewById(R.id.update_client_title);
        title.setText(getString(R.string.check_client_update_version_tip, info.getUpdateVersionName()));

        TextView contentText = (TextView) findViewById(R.id.update_message);
        contentText.setText(info.getUpdateMessage());
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        progressBar = (ProgressBar) findViewById(R.id.update_pb);
        statusText = (TextView) findViewById(R.id.update_tv);
        showProgress(info, (int) currentSize, (int) totalSize);

        // For a forced update both exits are hidden, so the user cannot leave the download from
        // this screen.
        if (info.isMustUpdate()) {
            findViewById(R.id.update_cancel_btn).setVisibility(View.GONE);
            findViewById(R.id.update_back_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.update_cancel_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.update_back_btn).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.update_cancel_btn).setOnClickListener(cancelClick);
        // The back button carries the confirm listener and the cancel button carries the cancel
        // listener.
        findViewById(R.id.update_back_btn).setOnClickListener(confirmClick);
    }

    /**
     * Reuses the details layout and its visibility rules. Here the buttons get
     * UpdateLaterClickListener and UpdateSkipClickListener wrappers instead.
     */
    @Override
    public void showRetryDialog(UpdateInfo info, View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        applyTouchOutsideCancel(info);

        AppPreferences preferences = AppPreferences.getInstance();

        setContentView(R.layout.uniq_update_details_lay);

        TextView title = (TextView) findViewById(R.id.update_client_title);
        title.setText(getString(R.string.check_client_update_version_tip, info.getUpdateVersionName()));

        TextView contentText = (TextView) findViewById(R.id.update_message);
        contentText.setText(info.getUpdateMessage());
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        CheckBox noAskCb = (CheckBox) findViewById(R.id.no_ask_cb);
        Button confirmBtn = (Button) findViewById(R.id.dialog_update_now);
        confirmBtn.setOnClickListener(new UpdateLaterClickListener(this, confirmClick, info, noAskCb, preferences));
        Button cancelBtn = (Button) findViewById(R.id.dialog_update_later);
        if (info.isMustUpdate()) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            noAskCb.setVisibility(View.VISIBLE);
            noAskCb.setChecked(false);
            cancelBtn.setVisibility(View.VISIBLE);
        }

        cancelBtn.setOnClickListener(new UpdateSkipClickListener(this, cancelClick, info, noAskCb, preferences));
    }

    /**
     * Failure screen on the waiting layout. The progress views are hidden and the failure text
     * replaces the update message. The back and cancel buttons are relabelled to redownload and to
     * a later action, and carry the confirm and cancel listeners.
     */
    @Override
    public void showExitDialog(UpdateInfo info, View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        applyTouchOutsideCancel(info);
        setContentView(R.layout.uniq_update_waitting_lay);

        TextView title = (TextView) findViewById(R.id.update_client_title);
        title.setText(getString(R.string.check_client_update_version_tip, info.getUpdateVersionName()));

        TextView contentText = (TextView) findViewById(R.id.update_message);
        contentText.setText(R.string.update_download_fail_tip);

        findViewById(R.id.update_pb).setVisibility(View.GONE);
        findViewById(R.id.update_tv).setVisibility(View.GONE);

        Button backBtn = (Button) findViewById(R.id.update_back_btn);
        backBtn.setText(R.string.update_download_now_redownload);
        backBtn.setOnClickListener(confirmClick);

        Button cancleBtn = (Button) findViewById(R.id.update_cancel_btn);
        cancleBtn.setText(R.string.btn_text_next_do);
        cancleBtn.setOnClickListener(cancelClick);
    }


    /**
     * Detaching here pairs with the attach in onCreate, so every path that closes through finish
     * unregisters this screen.
     */
    @Override
    public void finish() {
        UpdateManager.getInstance().detach((Activity) this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Centres the window and stretches it to the full screen width, so the content's 80% width
        // sits centred across the display.
        setWindowGravity(getGravity());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);

        // Registers this activity as the UpdateDialogs target. The manager then calls the show
        // methods above.
        UpdateManager.getInstance().attach((UpdateDialogs) this);

    }

    /**
     * Inflating with a null parent drops the layout root's own layout params, so the width set
     * below takes over.
     */
    @Override
    public void setContentView(final int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, (ViewGroup) null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /**
     * Every setContentView variant ends here, and any params passed in are replaced with 80% of
     * the screen width and a wrap-content height. For example, a screen 1080 pixels wide gives 864
     * pixels.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
