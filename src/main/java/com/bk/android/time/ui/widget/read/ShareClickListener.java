/*
 * Shares the current record. A record without a network id is uploaded first when a connection
 * exists. A record that has a network id closes the screen and opens the share flow for that id.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.NetworkUtil;

class ShareClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ShareClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecordInfo info = RecordSyncModel.loadRecord(activity.configure.mRecordId);
        // If the record id loads nothing, the click does nothing.
        if (info != null) {
            // Without a network id, this click only shows a toast and starts an upload. No sharing
            // happens on this click.
            if (TextUtils.isEmpty(info.getNetId())) {
                if (NetworkUtil.isNetworkConnected(activity.this_)) {
                    ToastUtils.showShortResToast(activity.this_, R.string.tip_sync_post_share);
                    RecordSyncModel model = new RecordSyncModel();
                    model.uploadRecord(activity.configure.mRecordId);
                } else {
                    ToastUtils.showShortResToast(activity.this_, R.string.tip_on_net);
                }
            } else {
                // The activity finishes before navigating, and the print-edit event is reported
                // afterwards.
                activity.finish();
                Navigator.sendTypedShare(activity.this_, true, info.getNetId(),
                        null);
                EventReporter.trackPrintEdit(3, 18);
            }
        }
    }

}
