package com.bk.android.time.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    /**
     * Retry close icon: clears the retry state and restores content.
     */
    RetryClickListener(BaseAppActivity activity) {
        this.activity = activity;
    }

    final BaseAppActivity activity;

    @Override
    public void onClick(View v) {
        activity.hideLoadView();
    }

}
