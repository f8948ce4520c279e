/*
 * On click, opens the system wireless settings from the milestone dialog activity, then detaches
 * the click listener from that activity's loadingButton.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.util.SystemUtil;

class MilestoneDialogCloseListener implements View.OnClickListener {
    final RecordSelectMilestoneDialogActivity activity;

    MilestoneDialogCloseListener(RecordSelectMilestoneDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemUtil.openWirelessSettings(activity.this_);
        // Once the listener is cleared, further taps on loadingButton do nothing.
        activity.loadingButton.setOnClickListener(null);
    }
}
