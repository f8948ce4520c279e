package com.bk.android.time.ui.activiy;

import android.media.MediaPlayer;

/**
 * Keeps the beep player reusable, so the next start plays from the beginning.
 */
class QRcodeBeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final QRcodeScanActivity activity;

	QRcodeBeepCompletionListener(QRcodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Rewind to the start once playback has finished.
		mediaPlayer.seekTo(0);
	}

}
