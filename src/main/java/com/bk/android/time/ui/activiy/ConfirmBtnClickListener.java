/*
 * Confirm-button callback for the same dialog as CancelBtnClickListener. It hands
 * ConfirmCallbackRunnable to RelationUtils.runWithContext for the current user and that user's
 * chosen baby, finishes the dialog, and reports event code 1.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

class ConfirmBtnClickListener implements BaseDialogViewModel.OnBtnClickCallBack {
    final RecordMilestoneFillDataListener fillDataListener;

    ConfirmBtnClickListener(RecordMilestoneFillDataListener recorddetails) {
        this.fillDataListener = recorddetails;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel dialogModel) {
            RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId()), this.fillDataListener.activity.this_, new ConfirmCallbackRunnable(this));
        // The dialog is finished as soon as runWithContext returns, whether or not the runnable
        // has run yet.
        dialogModel.finish();
            EventReporter.trackRemindMilestone(1);
    }
}
