/*
 * Runnable that opens the integration rules screen through Navigator.
 */
package com.bk.android.time.ui.activiy;

class CommonWebRefreshRunnable implements Runnable{

	final CommonWebActivity activity;
	
	CommonWebRefreshRunnable(CommonWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Navigator.openIntegrationRules(activity.activity);
	}
}
