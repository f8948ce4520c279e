/*
 * Reacts to a layout change once finishNotified is set. While loaded is true it queues a
 * PendingLayoutTask, which PageDataFinisher runs later. Otherwise it reloads the data at once.
 */
package com.bk.android.time.ui.widget.read;

class PageLayoutTask implements Runnable {
	
	final PageManager pageManager;
	
	PageLayoutTask(PageManager pageManager) {
		this.pageManager = pageManager;
		
	}

	@Override
	public void run() {
		if (pageManager.finishNotified) {
			if (pageManager.loaded) {
				pageManager.refreshTask = new PendingLayoutTask(this);
			} else {
				pageManager.loadData();
			}
		}
	}
}
