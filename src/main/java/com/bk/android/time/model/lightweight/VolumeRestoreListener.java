/*
 * Completion listener that sets the reminder model's music stream volume back to a saved level
 * once a MediaPlayer finishes playing, passing FLAG_PLAY_SOUND so the volume change is audible.
 */
package com.bk.android.time.model.lightweight;

import android.media.AudioManager;
import android.media.MediaPlayer;

class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
	final HabitReminderModel reminderModel;
	final int oldVolume;

	VolumeRestoreListener(HabitReminderModel model, int oldVolume) {
		this.reminderModel = model;
		this.oldVolume = oldVolume;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		reminderModel.audioManager.setStreamVolume(
				AudioManager.STREAM_MUSIC, this.oldVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}
}
