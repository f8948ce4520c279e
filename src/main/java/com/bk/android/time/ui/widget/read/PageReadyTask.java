/*
 * Runs when a page is ready. It passes the page to updatePage only when caching is enabled, and
 * clears the loading state in every case.
 */
package com.bk.android.time.ui.widget.read;

class PageReadyTask implements Runnable {
	
	private final PageManager pageManager;
	private final PageView page;
	
	PageReadyTask(PageManager pageManager, PageView page) {
		this.pageManager = pageManager;
		this.page = page;
	}

	@Override
	public void run() {
		if (pageManager.cacheEnabled) {
			pageManager.updatePage(page);
		}
		
		pageManager.view.setLoadingState(false);
	}
}
