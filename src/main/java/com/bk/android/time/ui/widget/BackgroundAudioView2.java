/*
 * Draws a round progress ring with a play or pause icon for one audio path. It receives playback
 * callbacks from the shared SimpleAudioPlayerManager and ignores those for other paths. The
 * player's state for that path picks the icon, spinning and visibility, and playback progress sets
 * the ring's sweep. A click asks the player to play the path. setVoiceSrc binds the path and
 * resets the ring, so the view can be reused for another path.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.widget.media.PlaybackListener;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.ui.widget.ProgressCircleView;

/**
 * A round play/pause button bound to one voiceSrc in the shared SimpleAudioPlayerManager. The icon
 * follows the player's state for that path. It stops listening to the player when detached from its
 * window and listens again when re-attached.
 */
public class BackgroundAudioView2 extends ProgressCircleView implements
		View.OnClickListener, PlaybackListener {
	private SimpleAudioPlayerManager player;
	private int strokeWidth;
	private String voiceSrc;
	private Drawable stopDrawable;
	private Drawable startDrawable;
	/**
	 * Null leaves visibility alone. True hides the view while the player's state for voiceSrc is
	 * 0, and false keeps it visible.
	 */
	private Boolean startHidden;

	public BackgroundAudioView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		player = SimpleAudioPlayerManager.getInstance();
		player.addListener(this);
		setClickable(true);
		// Registers through super because the overridden setOnClickListener below discards every
		// listener, which keeps this view's own onClick as the only click handler.
		super.setOnClickListener(this);
		strokeWidth = 0;
		stopDrawable = getContext().getResources().getDrawable(
				R.drawable.audio_small_state_pause);
		startDrawable = getContext().getResources().getDrawable(
				R.drawable.audio_small_state_start);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		player.addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		player.removeListener(this);
	}

	/**
	 * Does nothing until setStartHide has been called, because startHidden starts as null.
	 */
	private void updateVisibility() {
		if (startHidden != null) {
			if (startHidden
					&& player.getStateOf(voiceSrc) == 0)
				setVisibility(View.INVISIBLE);
			else
				setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStateChanged(byte state, String path) {
		// Only events for the bound path change the ring. Every event still triggers a redraw, so
		// the icon follows when another path changes the player's state.
		if (path.equals(voiceSrc)) {
			// State 5 starts spinning from a reset ring. Any other state resets the ring and stops
			// spinning.
			if (state == 5) {
				resetProgress();
				startSpinning();
			}
			else {
				resetProgress();
				stopSpinning();
			}
			updateVisibility();
		}
		invalidate();
	}

	@Override
	public void onProgressUpdate(float scale, String path) {

	}

	@Override
	public void onPlaybackProgress(float scale, int msec, String path) {
		if (path.equals(voiceSrc)) {
			// Maps the playback fraction to degrees of the ring, for example a scale of 0.25 gives
			// 90.
			setProgress((int) (360 * scale));
		}
	}

	@Override
	public void onError(byte errno, String path) {

	}

	@Override
	public void onBufferUpdate(float percent, String path) {

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		Drawable d;

		// A state of 0 for this path shows the start icon. Any other state shows the pause icon.
		if (player.getStateOf(voiceSrc) == 0) {
			d = startDrawable;
		} else {
			d = stopDrawable;
		}
		// Insets the icon by the padding and the ring's stroke so it sits inside the ring.
		d.setBounds(getPaddingLeft() + strokeWidth, getPaddingTop()
				+ strokeWidth, getWidth() - getPaddingRight() - strokeWidth,
				getHeight() - getPaddingBottom() - strokeWidth);
		d.draw(canvas);
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(voiceSrc)) {
			player.play(voiceSrc);
		}
	}

	/**
	 * Always measures a square sized from the width spec; the height spec only reaches super. The
	 * minimum is the start icon's width plus the stroke on both sides. For example, a 48 px icon
	 * with a 4 px stroke gives 56 px unless the suggested minimum width is larger.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int minSize = startDrawable.getIntrinsicWidth();
		// strokeWidth is only set here. Until the first measure pass it stays 0, and the icon is
		// then inset by padding alone.
		strokeWidth = Math.max(getBarWidth(), getRimWidth());
		minSize = Math.max(minSize + strokeWidth * 2,
				getSuggestedMinimumWidth());
		int size = resolveSize(minSize, widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	/**
	 * Ignores outside listeners, so a click always reaches onClick and plays voiceSrc.
	 */
	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) {

	}

	public void setStartDrawable(int resid) {
		startDrawable = getContext().getResources().getDrawable(resid);
	}

	/**
	 * Applies the new setting at once only when a path is already bound. Otherwise it takes effect
	 * at the next setVoiceSrc or state change.
	 */
	public void setStartHide(boolean startHide) {
		this.startHidden = startHide;
		if (voiceSrc != null)
			updateVisibility();
	}

	public void setStopDrawable(int resid) {
		stopDrawable = getContext().getResources().getDrawable(resid);
	}

	/**
	 * Clears the ring and stops spinning so nothing from the previous path stays on screen.
	 * Visibility is only re-evaluated for a non-null path.
	 */
	public void setVoiceSrc(String voiceSrc) {
		this.voiceSrc = voiceSrc;
		resetProgress();
		stopSpinning();
		if (this.voiceSrc != null) {
			updateVisibility();
		}
		invalidate();
	}

}
