/*
 * Long-click listener that moves to the next page without a hint when the right page control is
 * shown and consumes the event; otherwise it returns false.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

class ContentLongClickCallback implements View.OnLongClickListener {
    final MagazinePrintActivity activity;

    ContentLongClickCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (activity.pageControlRightLay.isShown()) {
            activity.albumView.moveToNextPage();
            return true;
        }
        return false;
    }
}
