/*
 * Runnable that closes the held GuardActivity by calling its finish method when run.
 */
package com.bk.android.time.ui.activiy;

class GuardFinishRunnable
		implements
			Runnable {
	final GuardActivity guardActivity;

	GuardFinishRunnable(GuardActivity activity) {
		this.guardActivity = activity;
	}

	public void run() {
		this.guardActivity.finish();
	}
}
