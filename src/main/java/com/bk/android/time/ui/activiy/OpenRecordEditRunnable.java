/*
 * Runnable that opens the record editor with no record and the milestone flag on, using the
 * milestone list activity's this_ as context, then reports add-record path code 208.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.util.EventReporter;

class OpenRecordEditRunnable implements Runnable {
    final RecordMilestoneListActivity ma;

    OpenRecordEditRunnable(RecordMilestoneListActivity milestone) {
        this.ma = milestone;
    }

    @Override
    public void run() {
            Navigator.openRecordEdit((Context) this.ma.this_, (RecordInfo) null, true);
            EventReporter.trackAddRecordPath(208);
    }
}
