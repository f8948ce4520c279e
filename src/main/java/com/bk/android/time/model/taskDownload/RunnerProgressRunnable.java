/*
 * Carries a progress update from a download worker to the main thread, where it calls
 * onTaskProgressChanged.
 */
package com.bk.android.time.model.taskDownload;

/**
 * 用于下载线程的进度变化消息的发送。
 * 
 */
class RunnerProgressRunnable implements Runnable {
	final TaskDownloadManager.DownloadRunnable runner;
	final int progress;
	final int maxProgress;

	RunnerProgressRunnable(TaskDownloadManager.DownloadRunnable runner,
			int progress, int maxProgress) {
		this.runner = runner;
		this.progress = progress;
		this.maxProgress = maxProgress;
	}

	@Override
	public void run() {
		// The task id is read from runner.info when this runs on the main thread, not when it was
		// posted.
		runner.manager.onTaskProgressChanged(
				runner.manager.getTaskId(runner.info.getData()),
				progress, maxProgress);
	}
}
