/*
 * A frame holding one centered indeterminate ProgressBar, inflated from a layout and given the
 * indeterminate_progress drawable. When that drawable is an AnimationDrawable, it is restarted on
 * attach and whenever visibility turns VISIBLE, and stopped on detach and when hidden.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bk.android.assistant.R;

public class IndeterminateProgress extends FrameLayout {
	private Drawable indicatorDrawable;

	public IndeterminateProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initIndicator();
	}

	public IndeterminateProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndicator();
	}

	public IndeterminateProgress(Context context) {
		super(context);
		initIndicator();
	}

	private void initIndicator() {
		addIndicatorViews(R.drawable.indeterminate_progress, 0);
	}

	/**
	 * A backgroundRes of 0 skips the background ImageView; initIndicator passes 0, so only the
	 * progress bar is added.
	 */
	private void addIndicatorViews(int indicatorRes, int backgroundRes) {
		LayoutParams layoutParams = null;
		if (backgroundRes != 0) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(backgroundRes);
			layoutParams.gravity = Gravity.CENTER;
			addView(imageView, layoutParams);
		}
		if (indicatorRes != 0) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			ProgressBar progressBar = (ProgressBar) LayoutInflater.from(getContext())
					.inflate(R.layout.com_i_progress_bar, null);
			indicatorDrawable = getContext().getResources().getDrawable(
					indicatorRes);
			progressBar.setIndeterminateDrawable(indicatorDrawable);
			addView(progressBar, layoutParams);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// setVisible with restart true starts the animation again from its first frame.
		if (indicatorDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) indicatorDrawable).setVisible(true, true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The animation stops before the superclass detach, so frames stop being scheduled once
		// off-window.
		if (indicatorDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) indicatorDrawable).stop();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Fires for changes to this view or any ancestor (changedView), so hiding a parent also
		// stops the animation.
		if (indicatorDrawable instanceof AnimationDrawable) {
			if (visibility != View.VISIBLE) {
				((AnimationDrawable) indicatorDrawable).stop();
			} else {
				((AnimationDrawable) indicatorDrawable).setVisible(true, true);
			}
		}
	}
}
