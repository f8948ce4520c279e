/*
 * Callback action that calls onDataChanged on each registered DownloadListListener it is
 * dispatched to, returning false for every listener.
 */
package com.bk.android.time.model.taskDownload;

import com.bk.android.time.model.CallbackDispatcher;

class DataChangedNotifier implements
		CallbackDispatcher.CallbackAction<DownloadListListener> {
	final TaskDownloadManager manager;

	DataChangedNotifier(TaskDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onCallback(DownloadListListener listener) {
		listener.onDataChanged();
		return false;
	}
}
