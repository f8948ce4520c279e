package com.bk.android.time.ui.widget.read;

/**
 * A page's anchor as PageManager.getPageAnchor hands it out; nothing reads its contents yet.
 */
class ReadAnchor {
	final int pageIndex;

	ReadAnchor(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
