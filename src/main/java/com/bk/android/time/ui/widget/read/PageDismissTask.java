/*
 * Main-thread callback whose only effect is to turn off the page manager view's loading state.
 */
package com.bk.android.time.ui.widget.read;

class PageDismissTask implements Runnable {
	
	final PageManager pageManager;
	
	PageDismissTask(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	@Override
	public void run() {
		pageManager.view.setLoadingState(false);
	}
}
