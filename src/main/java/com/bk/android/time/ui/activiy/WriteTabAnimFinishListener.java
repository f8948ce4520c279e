/*
 * Closing animation listener for the write tab. At start it tags closeView false and plays a
 * reversed top_down layout animation over toolsLayout. At end it tags closeView true and finishes
 * the activity.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.bk.android.assistant.R;

class WriteTabAnimFinishListener implements Animation.AnimationListener{
	
	final WriteTabActivity activity;
	WriteTabAnimFinishListener(WriteTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.closeView.setTag(true);
		activity.finish();	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		activity.closeView.setTag(false);
		Animation tabAniRent = AnimationUtils.loadAnimation(activity.this_, R.anim.top_down);
        // setFillAfter keeps each child in its final position after the animation ends.
        tabAniRent.setFillAfter(true);
        // Each child starts 0.2 of the animation's duration after the previous one, and
        // ORDER_REVERSE makes the last child move first.
        LayoutAnimationController lac = new LayoutAnimationController(tabAniRent, 0.2f);
        lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
        activity.toolsLayout.setLayoutAnimation(lac);
        activity.toolsLayout.startLayoutAnimation();
	}
	
}
