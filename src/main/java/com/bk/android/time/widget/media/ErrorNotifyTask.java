package com.bk.android.time.widget.media;

/**
 * Tells the listener, on the main thread, that playing the current item failed (the error code).
 */
class ErrorNotifyTask implements Runnable {
	final CachingMediaPlayer player;
	final byte errorCode;

	ErrorNotifyTask(CachingMediaPlayer player, byte errorCode) {
		this.player = player;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		if (player.callback != null && player.currentItem != null) {
			player.callback.onError(errorCode, player.currentItem.getSource());
		}
	}
}
