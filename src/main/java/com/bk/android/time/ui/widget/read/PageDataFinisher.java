/*
 * Main-thread half of a page load. Unless the manager was released in the meantime, it installs
 * the page list built by PageDataLoader, clears the loading state and the loaded flag, and then
 * runs any refresh task that was queued during loading.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.util.Logger;

import java.util.ArrayList;

class PageDataFinisher implements Runnable {
	
	private final PageDataLoader loader;
	private final ArrayList<PageView> pages;

	PageDataFinisher(PageDataLoader pageDataLoader,
			ArrayList<PageView> pages) {
		loader = pageDataLoader;
		this.pages = pages;
	}

	@Override
	public void run() {
		if (loader.pageManager.released) {
			return;
		}
		Logger.log("PageManager", "initData finish size=" + pages.size());
		loader.pageManager.prepareBlankPage();
		loader.pageManager.pages = pages;
		loader.pageManager.view.setLoadingState(false);
		loader.pageManager.loaded = false;
		// PageLayoutTask sets refreshTask while loaded is true. Clearing it after the run makes
		// the queued reload fire once.
		if (loader.pageManager.refreshTask != null) {
			loader.pageManager.refreshTask.run();
			loader.pageManager.refreshTask = null;
		}
	}
}
