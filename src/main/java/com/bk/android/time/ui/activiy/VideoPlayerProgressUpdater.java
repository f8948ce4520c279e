/*
 * Polls the video player on the main handler every 500 ms and mirrors its state on screen: the
 * current and total time labels, the seek bar, the cover image and the shared download thread.
 * Each run posts itself again, so once started it keeps running until it is removed from the main
 * handler.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.app.App;
import com.bk.android.util.DateUtil;

class VideoPlayerProgressUpdater implements Runnable {

	final VideoPlayerActivity activity;

	VideoPlayerProgressUpdater(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing is updated before the duration is known or while playback is paused, but the
		// next poll is still scheduled.
		if (activity.videoView.getDuration() > 0 && activity.videoView.isPlaying()) {
			if (activity.isDownloading() && !activity.waitLayout.isShown()) {
				// Resumes the shared download while the wait layout is not showing.
				VideoPlayerActivity.downloadThread.resumeDownload();
			}
			// The cover is hidden once playback has moved past position 0.
			if (activity.videoView.getCurrentPosition() > 0 && activity.coverView.isShown()) {
				activity.coverView.setVisibility(View.INVISIBLE);
			}
			activity.currentTimeView.setText(DateUtil.formatHmsPadded(activity.videoView.getCurrentPosition(), false));
			activity.maxTimeView.setText(DateUtil.formatHmsPadded(activity.videoView.getDuration(), false));
			// The seek bar uses milliseconds directly, so a 180000 ms video at 65000 ms gets max
			// 180000 and progress 65000.
			activity.seekBar.setMax(activity.videoView.getDuration());
			activity.seekBar.setProgress(activity.videoView.getCurrentPosition());
		}
		// Keeps polling the playback progress
		App.getMainHandler().postDelayed(this, 500);
	}
}
