/*
 * Click listener that finishes the given MagazineRestoreActivity when its view is clicked.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;

class RestoreCancelListener implements View.OnClickListener {
    final MagazineRestoreActivity activity;

    RestoreCancelListener(MagazineRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
