/*
 * Finishes the magazine screen, then reopens the magazine for the same album id through Navigator,
 * passing null and true.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.ui.activiy.Navigator;

class CloseClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    CloseClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        Navigator.openMagazineWithFlag(activity.this_, null, activity.albumReadView.getAlbumId(), true);
    }
}
