/*
 * Clears the static download thread field of VideoPlayerActivity when run, bound to one
 * DownloadCacheThread.
 */
package com.bk.android.time.ui.activiy;

class VideoPlayerReleaseTask implements Runnable {
	/**
	 * The thread this task was made for, compared with equals against the static field.
	 */
	final VideoPlayerActivity.DownloadCacheThread task;

	VideoPlayerReleaseTask(VideoPlayerActivity.DownloadCacheThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Clears the shared download thread only if it is still this one
		if (task.equals(VideoPlayerActivity.downloadThread)) {
			VideoPlayerActivity.downloadThread = null;
		}
	}
}
