/*
 * Click listener that moves the album view to the next page with a hint, only while the right
 * page-control layout is shown.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

class ContentClickCallback implements View.OnClickListener {

    final MagazinePrintActivity activity;
    
    ContentClickCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.pageControlRightLay.isShown()) {
            activity.albumView.moveToNextPageWithHint(true);
        }
    }
}
