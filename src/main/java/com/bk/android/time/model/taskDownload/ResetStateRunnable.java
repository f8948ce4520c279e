/*
 * Posted to the main handler after a task is deleted, it reports state -1 for that id through
 * onTaskStateChanged, after the info has already left the map.
 */
package com.bk.android.time.model.taskDownload;

/**
 * 该线程用于任务状态重置。
 * 
 *
 */
class ResetStateRunnable implements Runnable {
	final TaskDownloadManager manager;
	final String taskId;

	ResetStateRunnable(TaskDownloadManager manager, String taskId) {
		this.manager = manager;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		manager.onTaskStateChanged(taskId,
				-1);
	}
}
