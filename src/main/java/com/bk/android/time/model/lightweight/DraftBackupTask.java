/*
 * Runs on the UI thread to turn a progress/max pair into a percentage with one decimal and report
 * it to the owning PostDraftModel.
 */
package com.bk.android.time.model.lightweight;

class DraftBackupTask implements Runnable {

	final PostDraftModel owner;

	final int progress;
	final int max;

	DraftBackupTask(PostDraftModel owner, int progress, int max) {
		this.owner = owner;
		this.progress = progress;
		this.max = max;
	}

	@Override
	public void run() {
		// Example: 1 of 3 gives 333.33, truncated to 333, so 33.3, then reported as 333 of 1000.
		float progressF = (int) ((1f * progress / max) * 1000) / 10f;
		if (owner.progress == null || owner.progress < progressF) {
			// When the shared value is null the percentage is reported but not stored.
			if (owner.progress != null) {
				owner.progress = progressF;
			}
			owner.onProgress("DATA_BACKUP_DRAFT_KEY", (int) (progressF * 10), 1000 * 1);
		}
	}
}
