package com.bk.android.time.ui.widget.read;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ControlClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click flips the controls between shown and hidden.
        activity.albumReadView.moveToNextPageWithHint(true);
    }
}
