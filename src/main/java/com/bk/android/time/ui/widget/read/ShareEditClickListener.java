/*
 * Opens the magazine music screen through Navigator with 6001 and the current musicPath, then
 * reports make action 3 and user track 87.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class ShareEditClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ShareEditClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openMagazineMusic(activity.this_, 6001, activity.musicPath);
        EventReporter.trackMagazineMakeAction(3);
        UserTrackModel.getInstance().track(87);
    }
}
