/*
 * Reacts to model keys: a new data group switches the tab host to the first tab if another is
 * current, and a new message refreshes the tip.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.DataModel;

class MainMessageListener extends DataModel.EmptyDataModelListener {
	final MainActivity activity;

	MainMessageListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onModelAttached(String key, DataModel dataModel) {
		if ("DATA_GROUP_HAS_NEW_DATA_KEY".equals(key)) {
			if (activity.currentTab != 0) {
				activity.tabHost.setCurrentTab(0);
			}
		} else if ("HAS_NEW_UNSYS_MSG".equals(key)) {
			activity.refreshMsgTip();
		}
		// Returns false for every key.
		return false;
	}
}
