/*
 * Runnable that, when run, opens the default growth-add screen using the activity held by its
 * GrowthRecordActivity.
 */
package com.bk.android.time.ui.activiy;

class GrowthHideRunnable implements Runnable {
    final GrowthRecordActivity growthActivity;

    GrowthHideRunnable(GrowthRecordActivity activity) {
        growthActivity = activity;
    }

    @Override
    public void run() {
        Navigator.openGrowthAddDefault(growthActivity.activity);
    }
}
