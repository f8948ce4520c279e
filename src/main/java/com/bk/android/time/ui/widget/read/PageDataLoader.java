/*
 * Builds the page list as a background task. For each style from the listener it creates a
 * PageView and, when the listener has an item for that page's index, fills the page through setup
 * and reports it to the view. A null style array yields an empty list. The finished list is handed
 * to PageDataFinisher on the main thread.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.time.app.App;

import java.util.ArrayList;

/**
 * 后台任务
 */
class PageDataLoader implements Runnable {
	
	final PageManager pageManager;
	
	PageDataLoader(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	@Override
	public void run() {
		pageManager.view.onRefresh();
		PageManager.PageListener.PageStyle[] styles = pageManager.listener.getPageStyles();
		
		final ArrayList<PageView> pages = new ArrayList<PageView>();
		if (styles != null) {
			for (PageManager.PageListener.PageStyle style : styles) {
				// Style fields are passed in order to PageView's constructor parameters
				// (pageIndex, pageTotal, pageTime, pageWidth, pageHeight, singlePage).
				PageView page = new PageView(pageManager, style.width, style.height, style.hash, style.left, style.top, style.show);
				pages.add(page);
				PageManager.PageListener.PageItem item = pageManager.listener.getPageItem(page.getPageIndex());
				if (item != null) {
					page.setup(item.name, item.id, item.type, item.layers);
					pageManager.view.onPageChanged(page);
				}
			}
		}
		// The manager's pages field is only replaced on the main thread, in one step after every
		// page is built.
		App.runOnMainThread(new PageDataFinisher(this, pages));
	}
}
