/*
 * Starts playback on click, without the pause branch that VideoPlayerPlayPauseListener has.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class VideoPlayerTapListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	VideoPlayerTapListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startPlayback();
	}
}
