/*
 * Each animator tick advances the view's frameIndex by one and its offset by 4, wrapping each to 0
 * at its count or limit, then requests a redraw through postInvalidate.
 */
package com.bk.android.time.ui.widget;

import android.animation.ValueAnimator;

class MovieEffectUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final MovieEffectView view;

	MovieEffectUpdateListener(MovieEffectView view) {
		this.view = view;
	}

	public void onAnimationUpdate(ValueAnimator animator) {
		MovieEffectView movieEffectView = this.view;
		movieEffectView.frameIndex = movieEffectView.frameIndex + 1;
		if (this.view.frameIndex >= this.view.frameCount) {
			this.view.frameIndex = 0;
		}

		movieEffectView = this.view;
		// With an offsetLimit of 10 the offset runs 0, 4, 8, then 12 wraps to 0.
		movieEffectView.offset = movieEffectView.offset + 4;
		if (this.view.offset >= this.view.offsetLimit) {
			this.view.offset = 0;
		}

		this.view.postInvalidate();
	}
}
