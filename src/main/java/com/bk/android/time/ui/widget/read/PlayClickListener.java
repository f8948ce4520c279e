/*
 * Shows the record presenter when the activity has one. With a null presenter, the click does
 * nothing.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    PlayClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.recordPresenter != null) {
            activity.recordPresenter.show();
        }
    }
}
