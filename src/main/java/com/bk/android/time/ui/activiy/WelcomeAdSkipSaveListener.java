/*
 * Skip button variant for a splash ad, whose click does the same as WelcomeAdSkipListener.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.util.EventReporter;

class WelcomeAdSkipSaveListener implements View.OnClickListener {
	final WelcomeActiviy activity;
	final SplashADInfo adInfo;

	WelcomeAdSkipSaveListener(WelcomeActiviy activity,SplashADInfo info) {
		this.activity = activity;
		this.adInfo = info;
	}

	public void onClick(View v) {
		// Cancels the delayed skipRunnable on the main handler before calling it directly so it
		// runs once, then reports 2 for this ad.
		BaseApp.getMainHandler().removeCallbacks(activity.skipRunnable);
		activity.skipRunnable.run();
		EventReporter.trackSplashAd(adInfo, 2);
	}
}
