/*
 * Confirm-button callback for the growth reminder dialog: it opens the default growth-add screen
 * from the record activity reached through its GrowthFillDataListener, closes the dialog, and
 * reports the reminder event with value 1.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class GrowthConfirmClickListener
        implements
        BaseDialogViewModel.OnBtnClickCallBack {
    final GrowthFillDataListener fillDataListener;

    GrowthConfirmClickListener(GrowthFillDataListener listener) {
        this.fillDataListener = listener;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel dialogViewModel) {
        Navigator.openGrowthAddDefault(this.fillDataListener.growthActivity.activity);
        dialogViewModel.finish();
        EventReporter.trackRemindGrowth(1);
    }
}
