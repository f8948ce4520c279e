/*
 * Handles a tap on the splash ad in four steps. It sends a "5" track event with the ad id and
 * leaves the welcome screen at once through skipRunnable. It then records stats for the ad in
 * SplashADStatsCache and reports 1 to trackSplashAd.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.lightweight.SplashADStatsCache;
import com.bk.android.time.model.lightweight.TrackModel;
import com.bk.android.time.util.EventReporter;

class WelcomeAdTapListener implements View.OnClickListener {
	final WelcomeActiviy activity;
	final SplashADInfo adInfo;

	WelcomeAdTapListener(WelcomeActiviy activity,SplashADInfo info) {
		this.activity = activity;
		this.adInfo = info;
	}

	public void onClick(View v) {
		TrackModel.getInstance().track("5", adInfo.getAdId());
		// Cancelling the pending post keeps skipRunnable from running a second time after its
		// delay.
		BaseApp.getMainHandler().removeCallbacks(activity.skipRunnable);
		activity.skipRunnable.run();
		SplashADStatsCache.getInstance().recordAdStats(adInfo);
		EventReporter.trackSplashAd(adInfo, 1);
	}
}
