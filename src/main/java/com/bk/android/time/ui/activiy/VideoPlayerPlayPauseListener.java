/*
 * Toggles playback from the video player's play and pause control.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class VideoPlayerPlayPauseListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	VideoPlayerPlayPauseListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When playing, the tools view is made visible before pausing so the controls stay on
		// screen while paused; otherwise playback starts.
		if (activity.videoView.isPlaying()) {
			activity.toolsView.setVisibility(View.VISIBLE);
			activity.pausePlayback();
		} else {
			activity.startPlayback();
		}
	}
}
