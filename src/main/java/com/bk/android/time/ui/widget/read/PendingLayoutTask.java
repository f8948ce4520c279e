/*
 * Deferred reload that PageLayoutTask queues; running it calls loadData on the task's manager.
 */
package com.bk.android.time.ui.widget.read;

class PendingLayoutTask implements Runnable {
	
	private final PageLayoutTask task;
	
	PendingLayoutTask(PageLayoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.pageManager.loadData();
	}
}
