/*
 * Renders one page into a surface. It obtains a canvas sized to the page, draws the page with the
 * given mode (drawPage's previewType, where a value below 0 draws nothing), and then binds the
 * surface to key and index. Bind runs only after drawing has finished.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

import com.bk.android.ui.widget.pageturn.PageSurface;

class PageDrawTask implements Runnable {
	
	private final PageManager pageManager;
	private final PageSurface surface;
	private final int mode;
	private final String key;
	private final int index;
	private final PageView page;
	
	PageDrawTask(PageManager pageManager, 
			PageView page, PageSurface surface, 
			int mode, String key, int index) {
		this.pageManager = pageManager;
		this.page = page;
		this.surface = surface;
		this.mode = mode;
		this.key = key;
		this.index = index;
	}

	@Override
	public void run() {
		Canvas canvas = surface.obtainCanvas(page.getPageWidth(), page.getPageHeight());
		page.drawPage(canvas, page.getPageWidth(), page.getPageHeight(), mode);
		surface.bind(key, index);
	}
}
