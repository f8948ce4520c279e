/*
 * Animation callback for the recommended habit post list that calls the activity's isFullScreen
 * when an animation ends; start and repeat events are ignored.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

class RecommendHabitPostAnimationListener implements Animation.AnimationListener {
	final RecommendHabitPostListActivity activity;

	RecommendHabitPostAnimationListener(
			RecommendHabitPostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.isFullScreen();
	}

}
