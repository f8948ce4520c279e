/*
 * Animation listener that calls the write tab activity's openMenu when the animation ends; start
 * and repeat events are ignored.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

class WriteTabAnimEndListener implements Animation.AnimationListener{
	
	final WriteTabActivity activity;
	WriteTabAnimEndListener(WriteTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.openMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
}
