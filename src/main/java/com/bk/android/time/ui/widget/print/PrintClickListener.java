/*
 * Click handler that deletes the album view's current page, then reports tracking code 12 for the
 * activity's editType.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class PrintClickListener implements View.OnClickListener{
    final MagazinePrintActivity activity;

    PrintClickListener(MagazinePrintActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.albumView.deleteCurrentPage();
        EventReporter.trackPrintEdit(activity.editType, 12);
    }
}
