/*
 * Runs on the UI thread after a photo-home load and replaces the owning model's items with the
 * task's rebuilt photo list.
 */
package com.bk.android.time.model.record;

/**
 * @see RecordPhotoHomeModel#refreshPhotoHome()
 */
class PhotoHomeRefreshRunnable implements Runnable {

	final RecordPhotoHomeLoadTask task;

	@Override
	public void run() {
		task.owner.getItems().clear();
		task.owner.getItems().addAll(task.photoList);

	}

	PhotoHomeRefreshRunnable(RecordPhotoHomeLoadTask recordphotohomeloadtask) {
		task = recordphotohomeloadtask;

	}
}
