/*
 * Click handler that stops the owner's playlist through its audioController and then resumes the
 * shared SimpleAudioPlayerManager.
 */
package com.bk.android.time.ui.widget;

import android.view.View;

import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

class PlayClickListener implements View.OnClickListener {
	final BackgroundAudioView owner;

	PlayClickListener(BackgroundAudioView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.audioController.stopPlaylist();
		SimpleAudioPlayerManager.getInstance().resume();
	}
}
