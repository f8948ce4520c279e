package com.bk.android.time.app.page;

/**
 * A host that keeps track of the pages attached to it.
 */
public interface PageContext {
	public void attachPage(Page page);

	public void detachPage(Page page);
}
