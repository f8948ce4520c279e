/*
 * Cancel-button callback for a dialog built for RecordMilestoneFillDataListener. It finishes the
 * dialog model, then reports event code 0 to EventReporter.trackRemindMilestone;
 * ConfirmBtnClickListener reports 1 instead.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class CancelBtnClickListener implements BaseDialogViewModel.OnBtnClickCallBack {
    final RecordMilestoneFillDataListener fillDataListener;

    CancelBtnClickListener(RecordMilestoneFillDataListener recordmilestonefilldatalistener) {
        this.fillDataListener = recordmilestonefilldatalistener;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel dialogModel) {
            dialogModel.finish();
            EventReporter.trackRemindMilestone(0);
    }
}
