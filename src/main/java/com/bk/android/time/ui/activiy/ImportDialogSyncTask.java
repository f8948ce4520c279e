/*
 * ImportDialogConfirmListener passes this Runnable to RelationUtils.runWithContext, and running it
 * opens the photo picker of the activity reached through the fill listener.
 */
package com.bk.android.time.ui.activiy;

class ImportDialogSyncTask implements Runnable {
	final ImportDialogConfirmListener confirmListener;

	ImportDialogSyncTask(ImportDialogConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void run() {
		confirmListener.fillListener.activity.homeViewModel.openPhotoPicker();
	}
}
