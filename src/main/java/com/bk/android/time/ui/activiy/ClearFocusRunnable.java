/*
 * Runs on the UI thread for ImageLoadThread: shows the item at the thread's index, clears pattern
 * focus, then sets captured so the thread starts drawing.
 */
package com.bk.android.time.ui.activiy;

class ClearFocusRunnable implements Runnable {
	final ImageLoadThread owner;

	ClearFocusRunnable(ImageLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.displayItem(owner.index, true);
		owner.activity.patternView.clearFocus();
		owner.captured = true;
	}
}
