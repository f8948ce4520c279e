package com.bk.android.time.ui.widget.read;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ControlClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The right page control turns to the next page, as the left one (PrevPageClickListener)
        // turns back.
        activity.albumReadView.moveToNextPageWithHint(true);
    }
}
