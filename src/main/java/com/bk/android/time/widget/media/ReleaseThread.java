/*
 * Runs a stream's releaser on its own thread and discards any exception it throws.
 */
package com.bk.android.time.widget.media;

class ReleaseThread extends Thread {
	final VoiceUtils.HttpStream stream;

	ReleaseThread(VoiceUtils.HttpStream stream) {
		this.stream = stream;
	}

	@Override
	public void run() {
		try {
			stream.releaser.release();
		} catch (Exception e) {
		}
	}
}
