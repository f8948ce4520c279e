/*
 * Forwards clicks on the right title-bar text button to the activity's listener dispatch, with
 * leftBtn false.
 */
package com.bk.android.time.ui;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
    RightButtonClickListener(BaseAppActivity activity) {
        this.activity = activity;
    }

    final BaseAppActivity activity;

    @Override
    public void onClick(View v) {
        activity.dispatchHeadButtonClick(false);
    }

}
