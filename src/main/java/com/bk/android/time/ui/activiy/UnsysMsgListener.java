/*
 * Refreshes the activity's message tip each time NewServerMsgModel reports a match through
 * onMatched.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.NewServerMsgModel;

class UnsysMsgListener extends NewServerMsgModel.NewMsgCallback {
	final MainActivity activity;

	UnsysMsgListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMatched() {
		activity.refreshMsgTip();
	}
}
