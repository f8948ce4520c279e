/*
 * Tap handler for the splash ad that tracks the tap, leaves the welcome screen at once and then
 * stores the ad through ADInfoManager instead of recording stats.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.lightweight.ADInfoManager;
import com.bk.android.time.model.lightweight.TrackModel;
import com.bk.android.time.util.EventReporter;

class WelcomeAdTapSaveListener implements View.OnClickListener {
	final WelcomeActiviy activity;
	final SplashADInfo adInfo;

	WelcomeAdTapSaveListener(WelcomeActiviy activity,SplashADInfo info) {
		this.activity = activity;
		this.adInfo = info;
	}

	public void onClick(View v) {
		TrackModel.getInstance().track("5", adInfo.getAdId());
		// The pending skipRunnable is removed before the direct call so it does not run twice;
		// trackSplashAd then gets 1, as in WelcomeAdTapListener.
		BaseApp.getMainHandler().removeCallbacks(activity.skipRunnable);
		activity.skipRunnable.run();
		ADInfoManager.getInstance().saveAdInfo(adInfo);
		EventReporter.trackSplashAd(adInfo, 1);
	}
}
