/*
 * Advances PostDraftModel.progress by a random step below 1 per tick, reporting it and
 * rescheduling itself until the value passes 60, then sets it to null to stop.
 */
package com.bk.android.time.model.lightweight;

class DraftProgressTask implements Runnable {

	final PostDraftModel owner;

	DraftProgressTask(PostDraftModel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progress != null) {
			float cProgress = owner.progress;
			if (owner.progress > 60f) {
				owner.progress = null;
			} else {
				long delay = 30;
				// Ticks slow as the value grows: delay 30 up to 20, 50 up to 40, 70 above 40.
				if (owner.progress > 40f) {
					delay = 70;
				} else if (owner.progress > 20f) {
					delay = 50;
				}
				// **保留一位小数
				cProgress += Math.random() * 10 / 10;
				cProgress = (int) (cProgress * 10) / 10f;
				owner.progress = cProgress;
				owner.onProgress("DATA_BACKUP_DRAFT_KEY", (int) (cProgress * 10), 1000 * 1);
				owner.postDelayed2(this, delay);
			}
		}
	}
}
