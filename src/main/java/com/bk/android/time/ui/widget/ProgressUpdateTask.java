/*
 * Stores download progress on the helper from the main thread and redraws; a total of 0 makes
 * drawProgress draw nothing.
 */
package com.bk.android.time.ui.widget;

class ProgressUpdateTask implements Runnable {
	final ImageLoadHelper owner;
	final long progress;
	final long total;

	ProgressUpdateTask(ImageLoadHelper owner, long progress, long total) {
		this.owner = owner;
		this.progress = progress;
		this.total = total;
	}

	@Override
	public void run() {
		owner.progressValue = progress;
		owner.progressTotal = total;
		owner.view.invalidate();
	}
}
