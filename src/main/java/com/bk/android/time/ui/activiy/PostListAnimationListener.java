/*
 * Animation callback for the post list screen that calls the activity's isFullScreen when an
 * animation ends; start and repeat events do nothing.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

class PostListAnimationListener implements Animation.AnimationListener {
	final PostListActivity activity;

	PostListAnimationListener(PostListActivity activity) {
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
