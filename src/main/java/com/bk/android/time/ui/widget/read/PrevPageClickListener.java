package com.bk.android.time.ui.widget.read;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    PrevPageClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap moves the reader view to the previous page, with the hint.
        activity.albumReadView.moveToPrevPageWithHint(true);
    }
}
