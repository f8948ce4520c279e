/*
 * Schedules skipRunnable on the main handler 1500 ms after the welcome animation ends.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

import com.bk.android.app.BaseApp;

class WelcomeAnimEndListener implements Animation.AnimationListener {
	final WelcomeActiviy activity;

	WelcomeAnimEndListener(WelcomeActiviy activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		// Removing first keeps only one pending post, so a repeated end callback restarts the 1500
		// ms wait instead of queuing a second run.
		BaseApp.getMainHandler().removeCallbacks(activity.skipRunnable);
		BaseApp.getMainHandler().postDelayed(activity.skipRunnable, 1500);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
