/*
 * Wraps ReadServerRunnable and hands it to the activity's runAfterLogin instead of navigating
 * straight away on click.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class ReadServerClickListener implements View.OnClickListener {
	final MainActivity activity;

	ReadServerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReadServerRunnable runnable = new ReadServerRunnable(this);
		activity.runAfterLogin(runnable);
	}
}
