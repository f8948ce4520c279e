/*
 * Opens the default photo album template screen from the album list activity, then records the
 * add-record path with EventReporter.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.util.EventReporter;

class RecordAlbumRefreshRunnable implements Runnable {

	final RecordAlbumListActivity activity;

	RecordAlbumRefreshRunnable(RecordAlbumListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Navigator.openPhotoAlbumTemplateDefault(activity.activity);
		EventReporter.trackAddRecordPath(605);
	}
}
