/*
 * Passed to RelationUtils by RecordAlbumDialogClickListener; when run, it calls onMenuClick(false)
 * on the album list activity.
 */
package com.bk.android.time.ui.activiy;

class RecordAlbumSyncRunnable implements Runnable {
	final RecordAlbumDialogClickListener parent;

	RecordAlbumSyncRunnable(RecordAlbumDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.activity.onMenuClick(false);
	}
}
