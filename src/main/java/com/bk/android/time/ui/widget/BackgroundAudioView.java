/*
 * A background-playback bar that follows the shared MediaPlaylist instance. setup registers the
 * view as a PlaylistListener, builds a title and a close button in code, and shows the bar only
 * while a playlist exists. Start and stop callbacks show and hide the bar, state callbacks rewrite
 * the title, and a tap on the bar opens the playlist detail.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.lightweight.MediaPlaylist;
import com.bk.android.util.DimensionUtil;

/***
 *
 * 后台播放控制条
 *
 */
public class BackgroundAudioView extends LinearLayout implements
        View.OnClickListener, MediaPlaylist.PlaylistListener {
    private TextView titleView;
    private ImageView closeButton;

    MediaPlaylist audioController;

    public BackgroundAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        audioController = MediaPlaylist.getInstance();
        audioController.addCallback(this);
        if (audioController.hasPlaylist())
            setVisibility(VISIBLE);
        else
            setVisibility(GONE);
        titleView = new TextView(getContext());
        titleView.setPadding(DimensionUtil.dpToPxInt(10), DimensionUtil.dpToPxInt(10),
                DimensionUtil.dpToPxInt(5), DimensionUtil.dpToPxInt(10));
        titleView.setTextColor(getResources().getColor(R.color.com_color_5));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_common_2));
        titleView.setSingleLine();
        LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 gives the title all the width left over after the close button,
        // which wraps its content.
        titleViewParam.weight = 1;
        addView(titleView, titleViewParam);

        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setBackgroundResource(R.drawable.btn_transparent_normal_bg);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setPadding(DimensionUtil.dpToPxInt(5), DimensionUtil.dpToPxInt(10),
                DimensionUtil.dpToPxInt(10), DimensionUtil.dpToPxInt(10));
        LinearLayout.LayoutParams closeButtonParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(closeButton, closeButtonParam);

        setGravity(Gravity.CENTER_VERTICAL);
        // The close button has its own click listener, so taps on it do not reach the bar's
        // onClick.
        closeButton.setOnClickListener(new PlayClickListener(this));
        setOnClickListener(this);
        // Black at alpha 0x66, roughly 40% opacity.
        setBackgroundColor(0x66000000);
        if (audioController.hasPlaylist()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // Runs last, after titleView exists, because state callbacks write into it.
        audioController.syncWithPlayer();
    }

    @Override
    public void onStarted() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(byte state, TaskInfo item) {
        // A callback without an item leaves the title unchanged.
        if (item == null) { // 无数据操作
            return;
        }

        // Only state 0 shows the "now playing" prefix; state 5 and every other value show the
        // "buffering" prefix.
        if (state == 0) {
            titleView.setText("正在播放:" + item.getName());
        } else if (state == 5) {
            titleView.setText("正在缓冲:" + item.getName());
        } else {
            titleView.setText("正在缓冲:" + item.getName());
        }
    }

    @Override
    public void onStopped() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        audioController.openDetail();
    }

}
