/*
 * Handles the cancel button: it sets the activity's resultOk flag to true, finishes the activity
 * and then reports photo-browser event 8.
 */
package com.bk.android.time.ui.photo;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class CancelClickListener implements View.OnClickListener {
    final PhotoSelectActivity activity;

    CancelClickListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resultOk = true;
        this.activity.finish();
        EventReporter.trackPhotoBrowser(8);
    }
}
