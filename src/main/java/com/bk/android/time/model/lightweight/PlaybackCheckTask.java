/*
 * Deferred check posted by MediaPlaylist on state 1: when it runs, the playlist is stopped if the
 * player's current source is no longer in it or the player is still in state 1.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

class PlaybackCheckTask implements Runnable {
	final MediaPlaylist rcvPlaylist;
	PlaybackCheckTask(MediaPlaylist _rcvPlaylist) {
		this.rcvPlaylist = _rcvPlaylist;
	}
	@Override
	public void run() {
		if (!this.rcvPlaylist.containsSource(SimpleAudioPlayerManager
				.getInstance().getCurrentSource())
				|| SimpleAudioPlayerManager.getInstance().getCurrentState() == 1) {
			this.rcvPlaylist.stopPlaylist();
		}
	}

}
