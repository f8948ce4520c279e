/*
 * Sends a tracking event and then opens the read server screen from the owner listener's activity.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.TrackModel;

class ReadServerRunnable implements Runnable {
	final ReadServerClickListener owner;

	ReadServerRunnable(ReadServerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		TrackModel.getInstance().track("7", "4");
		Navigator.openReadServer(owner.activity);
	}
}
