/*
 * Callback the list uses to share a record by id, title, cover URL and time in milliseconds.
 */
package com.bk.android.time.model.lightweight;

public interface RecordListViewModel$ShareBut {
	void share(final String id, final String title, final String coverUrl, final long time);
}
