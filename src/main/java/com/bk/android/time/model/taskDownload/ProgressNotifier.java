/*
 * Callback action carrying one task's progress snapshot. Dispatching it calls onProgressChanged
 * with that id, current value and maximum on each listener, returning false for every one.
 */
package com.bk.android.time.model.taskDownload;

import com.bk.android.time.model.CallbackDispatcher;

class ProgressNotifier implements
		CallbackDispatcher.CallbackAction<DownloadListListener> {
	final TaskDownloadManager manager;
	final String taskId;
	final int progress;
	final int maxProgress;

	ProgressNotifier(TaskDownloadManager manager, String taskId, int progress,
			int maxProgress) {
		this.manager = manager;
		this.taskId = taskId;
		this.progress = progress;
		this.maxProgress = maxProgress;
	}

	@Override
	public boolean onCallback(DownloadListListener listener) {
		listener.onProgressChanged(taskId, progress, maxProgress);
		return false;
	}
}
