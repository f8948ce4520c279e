/*
 * Callback action dispatched by stopPlaylist after the playlist fields have been cleared, calling
 * onStopped on each PlaylistListener.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.model.CallbackDispatcher.CallbackAction;

class PlaylistStopNotifier implements CallbackAction<MediaPlaylist.PlaylistListener> {
	final MediaPlaylist rcvPlaylist;
	PlaylistStopNotifier(MediaPlaylist _rcvPlaylist) {
		this.rcvPlaylist = _rcvPlaylist;
	}
	@Override
	public boolean onCallback(MediaPlaylist.PlaylistListener callback) {
		callback.onStopped();
		return false;
	}
}
