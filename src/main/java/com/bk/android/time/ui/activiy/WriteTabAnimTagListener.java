/*
 * Sets closeView's tag to false when the animation starts and to true when it ends, so the tag
 * records whether it is still running.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

class WriteTabAnimTagListener implements Animation.AnimationListener{
	
	final WriteTabActivity activity;
	WriteTabAnimTagListener(WriteTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.closeView.setTag(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.closeView.setTag(false);
	}
	
	
	
}
