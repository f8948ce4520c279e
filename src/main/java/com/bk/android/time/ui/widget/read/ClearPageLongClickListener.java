package com.bk.android.time.ui.widget.read;

import android.view.View;

class ClearPageLongClickListener implements View.OnLongClickListener {

    final MagazineActivity activity;

    ClearPageLongClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press moves to the previous page and consumes the press, so no clear follows.
        activity.albumReadView.moveToPrevPage();
        return true;
    }
}
