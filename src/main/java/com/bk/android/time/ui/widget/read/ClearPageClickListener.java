package com.bk.android.time.ui.widget.read;

import android.view.View;

class ClearPageClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ClearPageClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap calls clearPage on the reader view.
        activity.albumReadView.moveToPrevPageWithHint(true);
    }
}
