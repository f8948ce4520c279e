/*
 * Callback action holding one task id and state. Dispatching it calls onStateChanged with those
 * values on every registered listener, returning false for each.
 */
package com.bk.android.time.model.taskDownload;

import com.bk.android.time.model.CallbackDispatcher;

class StateChangeNotifier implements
		CallbackDispatcher.CallbackAction<DownloadListListener> {
	final TaskDownloadManager manager;
	final String taskId;
	final int state;

	StateChangeNotifier(TaskDownloadManager manager, String taskId, int state) {
		this.manager = manager;
		this.taskId = taskId;
		this.state = state;
	}

	@Override
	public boolean onCallback(DownloadListListener listener) {
		listener.onStateChanged(taskId, state);
		return false;
	}
}
