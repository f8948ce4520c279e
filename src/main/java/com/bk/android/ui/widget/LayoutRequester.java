/*
 * Runnable that calls requestLayout() on its HorizontalListView, so a layout pass can be posted
 * for later.
 */
package com.bk.android.ui.widget;

/**
* 刷新布局的延迟回调;
*/
class LayoutRequester implements Runnable {

	final HorizontalListView owner;

	LayoutRequester(HorizontalListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestLayout();
	}
}
