/*
 * Runnable that hides the record details activity's input method when run.
 */
package com.bk.android.time.ui.activiy;

class RecordDetailsRefreshRunnable implements Runnable{

	final RecordDetailsActivity activity;
	RecordDetailsRefreshRunnable(RecordDetailsActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.hideInputMethod();
	}

}
