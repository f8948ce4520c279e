/*
 * Updates the welcome screen's ad counters when the data model reports ad events by key.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.ADInfoManager;

class WelcomeAdDataListener extends DataModel.EmptyDataModelListener {
	final WelcomeActiviy activity;

	WelcomeAdDataListener(WelcomeActiviy activity) {
		this.activity = activity;
	}

	@Override
	public boolean onModelAttached(String key, DataModel model) {
		if ("HAS_NEW_AD_INFO".equals(key)){
			SplashADInfo info = ADInfoManager.getInstance().getAdInfo();
			// For a new ad the labels show the Android and iOS totals added together, so 120
			// Android plus 80 iOS shows display "200".
			activity.readedText.setText("" + (info.getAdANShowCount()+info.getAdIosShowCount()));
			activity.praiseText.setText("" + (info.getAdANClickCount()+info.getAdIosClickCount()));
		} else if ("HAS_CLICK_AD_INFO".equals(key)){
			// A click event only swaps the background of the praise image and leaves the counts
			// unchanged.
			activity.praiseImage.setBackgroundResource(R.drawable.ic_home_item_praise);
		}
		// Always returns false, for both keys and any other key.
		return false;
	}
}
