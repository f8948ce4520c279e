/*
 * Forwards clicks on the left title-bar text button to the activity's listener dispatch, with
 * leftBtn true.
 */
package com.bk.android.time.ui;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    LeftButtonClickListener(BaseAppActivity activity) {
        this.activity = activity;
    }

    final BaseAppActivity activity;

    @Override
    public void onClick(View v) {
        activity.dispatchHeadButtonClick(true);
    }

}
