/*
 * Callback action that passes one player state and the playlist's currentTask to each
 * PlaylistListener; currentTask is read at delivery, not when the action is built.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.model.CallbackDispatcher.CallbackAction;

class PlaybackStateNotifier implements CallbackAction<MediaPlaylist.PlaylistListener> {
	final MediaPlaylist rcvPlaylist;
	final byte state;
	PlaybackStateNotifier(MediaPlaylist _rcvPlaylist, byte _state) {
		this.rcvPlaylist = _rcvPlaylist;
		this.state = _state;
	}

	@Override
	public boolean onCallback(MediaPlaylist.PlaylistListener callback) {
		callback.onStateChanged(state, this.rcvPlaylist.currentTask);
		return false;
	}
}
