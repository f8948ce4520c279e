/*
 * Logs the success, finishes the dispatch activity, then posts ShowTaskRunnable to the main
 * handler, which gets this object to reach the stored uri and message.
 */
package com.bk.android.time.ui.activiy;

import android.net.Uri;

import com.bk.android.time.app.App;
import com.bk.android.util.LogUtil;

class LoginSuccessRunnable implements Runnable {
	final ActionDispatchActivity activity;
	final Uri uri;
	final String message;

	LoginSuccessRunnable(ActionDispatchActivity activity, Uri uri,
			String message) {
		this.activity = activity;
		this.uri = uri;
		this.message = message;
	}

	@Override
	public void run() {
		LogUtil.info("is login success!!!");
		// login success
		activity.finish();
		// Posting delays the task until this run has returned.
		App.getMainHandler().post(new ShowTaskRunnable(this));
	}
}
