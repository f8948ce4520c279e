/*
 * Handles retry-icon clicks for either an activity or a fragment; each constructor sets one of the
 * two fields and leaves the other null.
 */
package com.bk.android.time.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    RetryClickListener(BaseAppActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    final BaseAppActivity activity;
    final BaseFragment fragment;

    /**
     * Retry button of a BaseFragment page: shows the content, then runs the retry action.
     */
    RetryClickListener(BaseFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A fragment shows its content and then runs its own retry action; an activity only hides
        // its load and retry views.
        if (fragment != null) {
            fragment.showContent(false);
            if (fragment.retryAction != null) {
                fragment.retryAction.run();
            }
            return;
        }
        activity.hideLoadView();
    }

}
