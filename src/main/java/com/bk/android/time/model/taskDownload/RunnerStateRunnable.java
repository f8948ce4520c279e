/*
 * Carries a runner's state change to the main thread, where onTaskStateChanged handles completion
 * notices and tells listeners; the id comes from the runner's current data.
 */
package com.bk.android.time.model.taskDownload;

/**
 * 用于下载线程的状态变化消息的发送。
 * 
 * 
 */
class RunnerStateRunnable implements Runnable {
	final TaskDownloadManager.DownloadRunnable runner;
	final int state;

	RunnerStateRunnable(TaskDownloadManager.DownloadRunnable runner, int state) {
		this.runner = runner;
		this.state = state;
	}

	@Override
	public void run() {
		runner.manager.onTaskStateChanged(
				runner.manager.getTaskId(runner.info.getData()),
				state);
	}
}
