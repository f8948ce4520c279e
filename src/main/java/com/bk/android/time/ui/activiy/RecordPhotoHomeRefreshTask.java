/*
 * Runnable that opens the photo picker through the activity's homeViewModel when run, the same
 * call that ImportDialogSyncTask makes.
 */
package com.bk.android.time.ui.activiy;

class RecordPhotoHomeRefreshTask implements Runnable {
	final RecordPhotoHomeActivity activity;

	RecordPhotoHomeRefreshTask(RecordPhotoHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.homeViewModel.openPhotoPicker();
	}
}
