/*
 * Runnable that plays the bottom_up animation over each child of toolsLayout in turn.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.bk.android.assistant.R;

class WriteTabLayoutRunnable implements Runnable{
	final WriteTabActivity activity;

	WriteTabLayoutRunnable(WriteTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Each child starts 0.3 of the animation's duration after the previous one.
		// setLayoutAnimation must come before startLayoutAnimation, or the new animation is not
		// used.
		LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(activity.this_, R.anim.bottom_up), 0.3f);
        activity.toolsLayout.setLayoutAnimation(lac);     
        activity.toolsLayout.startLayoutAnimation();
	}
	
}
