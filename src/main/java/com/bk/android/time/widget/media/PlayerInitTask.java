package com.bk.android.time.widget.media;

/**
 * Runs on the main thread once the source is probed: the item takes its size and bitrate, the
 * player starts playing, its buffer monitor ticks and, for a cached stream, the download starts.
 */
class PlayerInitTask implements Runnable {
	final CachingMediaPlayer player;
	final CachingMediaPlayer.PreparePlayerTask task;

	PlayerInitTask(CachingMediaPlayer player, CachingMediaPlayer.PreparePlayerTask task) {
		this.player = player;
		this.task = task;
	}

	@Override
	public void run() {
		if (task.cancelled) {
			return;
		}
		PlaybackItem item = task.item;
		item.setSizeBytes(task.length);
		item.setBitrate(task.bitrate);
		player.playing = true;
		player.bufferMonitor = player.new BufferMonitor(player.handler, item);
		if (item.hasCacheFile() && !player.isPlayingLocal()) {
			player.startDownload(item);
		}
		player.bufferMonitor.start4();
	}
}
