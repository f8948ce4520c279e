package com.bk.android.time.ui.widget.read;

class PageDismissTask implements Runnable {
	
	final PageManager.LoadingTask task;
	
	PageDismissTask(PageManager.LoadingTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Hides the loading indicator of the manager that owns the loading task.
		task.pageManager.view.setLoadingState(false);
	}
}
