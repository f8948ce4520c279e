/*
 * Click listener that moves the album view to the previous page with a hint, only while the left
 * page-control layout is shown.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

class ToolbarClickCallback implements View.OnClickListener {
    final MagazinePrintActivity activity;

    ToolbarClickCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pageControlLeftLay.isShown()) {
            activity.albumView.moveToPrevPageWithHint(true);
        }
    }
}
