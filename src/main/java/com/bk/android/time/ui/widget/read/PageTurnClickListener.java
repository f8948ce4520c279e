/*
 * Switches the activity to mode 3 when clicked.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class PageTurnClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    PageTurnClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMode(3);
    }
}
