/*
 * Runnable wrapper for dispatchHeadButtonClick(false) on RecordPhotoDetailsActivity, for code that
 * takes a Runnable.
 */
package com.bk.android.time.ui.activiy;

class HidePanelRunnable implements Runnable {
    final RecordPhotoDetailsActivity activity;

    HidePanelRunnable(RecordPhotoDetailsActivity recordphotodetails) {
        this.activity = recordphotodetails;
    }

    @Override
    public void run() {
        this.activity.dispatchHeadButtonClick(false);
    }
}
