package com.bk.android.time.ui;

import com.bk.android.time.app.page.Page;

/**
 * A host that shows one page at a time.
 */
public interface PageSwitcher {
	public void setCurrentPage(Page page);
}
