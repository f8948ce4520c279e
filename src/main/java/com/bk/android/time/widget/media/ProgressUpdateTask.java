package com.bk.android.time.widget.media;

/**
 * Tells the listener, on the main thread, how much of the current item is loaded.
 */
class ProgressUpdateTask implements Runnable {
	final CachingMediaPlayer player;
	final float progress;

	ProgressUpdateTask(CachingMediaPlayer player, float progress) {
		this.player = player;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (player.callback != null && player.currentItem != null) {
			player.callback.onProgressUpdate(progress, player.currentItem.getSource());
		}
	}
}
