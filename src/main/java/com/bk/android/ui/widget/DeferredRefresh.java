/*
 * Runnable that calls refresh() on its StickyHeaderLayout when run, so a refresh can be posted for
 * later.
 */
package com.bk.android.ui.widget;

/**
* 延迟执行刷新;
*/
class DeferredRefresh implements Runnable {
	final StickyHeaderLayout owner;

	DeferredRefresh(StickyHeaderLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
