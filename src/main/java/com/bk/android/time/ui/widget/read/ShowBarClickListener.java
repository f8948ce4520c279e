/*
 * Shows the page grid when clicked. PageItemClickListener hides it again after a page is picked.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class ShowBarClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ShowBarClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setPageGridVisible(true);
    }

}
