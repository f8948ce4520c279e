package com.bk.android.time.ui.widget.read;

import android.view.View;

class PrevPageLongClickListener implements View.OnLongClickListener {

    final MagazineActivity activity;

    PrevPageLongClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press moves to the previous page and consumes the press, so no click follows.
        activity.albumReadView.moveToPrevPage();
        return true;
    }
}
