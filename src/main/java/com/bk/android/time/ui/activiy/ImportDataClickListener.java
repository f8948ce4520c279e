/*
 * Wraps ImportDataRunnable and hands it to the activity's runAfterLogin instead of running it
 * directly on click.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class ImportDataClickListener implements View.OnClickListener {
	final MainActivity activity;

	ImportDataClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImportDataRunnable runnable = new ImportDataRunnable(this);
		activity.runAfterLogin(runnable);
	}
}
