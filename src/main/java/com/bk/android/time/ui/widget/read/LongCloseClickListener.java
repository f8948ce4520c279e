/*
 * A long press moves the album view to the next page and returns true, so the press is consumed.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class LongCloseClickListener implements View.OnLongClickListener {

    final MagazineActivity activity;

    LongCloseClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.albumReadView.moveToNextPage();
        return true;
    }
}
