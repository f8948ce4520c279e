/*
 * Delayed long-press check that PageView posts on touch-down. If the finger has not moved, it
 * vibrates long when the current layer's hitTestType succeeds at the down point and short
 * otherwise. It then resets the gesture, so a later ACTION_UP skips handleTouch.
 */
package com.bk.android.time.ui.widget.read;

class PageClickTask implements Runnable {
	
	private final PageView page;
	
	PageClickTask(PageView page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.touchMoved) {
			boolean effect = false;
			if (page.currentAnimation != null) {
				effect = page.currentAnimation.hitTestType(page.downPoint.x, page.downPoint.y, 
						page.pageManager.getView());
			}
			if (effect) {
				page.pageManager.vibrateLong();
			} else {
				page.pageManager.vibrateShort();
			}
			page.reset();
		}
	}
}
