/*
 * Runnable wrapper for showCommentInput(false) on RecordPhotoDetailsActivity, for code that takes
 * a Runnable.
 */
package com.bk.android.time.ui.activiy;

class HideControlsRunnable implements Runnable {
    final RecordPhotoDetailsActivity activity;

    HideControlsRunnable(RecordPhotoDetailsActivity recordphotodetails) {
        this.activity = recordphotodetails;
    }

    @Override
    public void run() {
        this.activity.showCommentInput(false);
    }
}
