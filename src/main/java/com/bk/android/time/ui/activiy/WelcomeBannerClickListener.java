/*
 * Marks the welcome banner's ad as clicked in ADInfoManager, using the adId the activity holds;
 * the click does not navigate.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.lightweight.ADInfoManager;

class WelcomeBannerClickListener implements View.OnClickListener {
	final WelcomeActiviy activity;

	WelcomeBannerClickListener(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ADInfoManager.getInstance().markAdClicked(activity.adId);
	}
}
