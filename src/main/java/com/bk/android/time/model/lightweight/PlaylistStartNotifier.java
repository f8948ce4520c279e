/*
 * Callback action that MediaPlaylist.startPlaylist dispatches so each PlaylistListener gets
 * onStarted, before the player state is synced.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.model.CallbackDispatcher.CallbackAction;

class PlaylistStartNotifier implements CallbackAction<MediaPlaylist.PlaylistListener> {
	final MediaPlaylist rcvPlaylist;

	PlaylistStartNotifier(MediaPlaylist _rcvPlaylist) {
		this.rcvPlaylist = _rcvPlaylist;
	}
	@Override	
	public boolean onCallback(MediaPlaylist.PlaylistListener callback) {
		callback.onStarted();
		return false;
	}
}
