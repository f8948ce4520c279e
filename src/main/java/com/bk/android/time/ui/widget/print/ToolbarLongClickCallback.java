/*
 * Long-click listener that moves to the previous page without a hint when the left page control is
 * shown and consumes the event; otherwise it returns false.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

class ToolbarLongClickCallback implements View.OnLongClickListener {
    final MagazinePrintActivity activity;

    ToolbarLongClickCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (activity.pageControlLeftLay.isShown()) {
            activity.albumView.moveToPrevPage();
            return true;
        }
        return false;
    }
}
