/*
 * Clears UpdateHelper's callback when run, but only while the activity is not finishing; otherwise
 * it does nothing.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.update.UpdateHelper;

class UpdateCheckRunnable implements Runnable {
	final MainActivity activity;

	UpdateCheckRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			UpdateHelper.clearCallback();
		}
	}
}
