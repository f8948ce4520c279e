/*
 * Forwards title-text clicks to the activity, which offers them to each registered listener's
 * onBackPressed3.
 */
package com.bk.android.time.ui;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    TitleClickListener(BaseAppActivity activity) {
        this.activity = activity;
    }

    final BaseAppActivity activity;

    @Override
    public void onClick(View v) {
        activity.isControlsVisible();
    }

}
