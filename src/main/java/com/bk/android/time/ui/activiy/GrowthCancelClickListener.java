/*
 * Cancel-button callback for the growth reminder dialog: it closes the dialog and reports the
 * reminder event with value 0, where the confirm button reports 1.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class GrowthCancelClickListener
        implements
        BaseDialogViewModel.OnBtnClickCallBack {
    final GrowthFillDataListener fillDataListener;

    GrowthCancelClickListener(GrowthFillDataListener listener) {
        this.fillDataListener = listener;
    }

    public void onClick(View view, BaseDialogViewModel dialogViewModel) {
        dialogViewModel.finish();
        EventReporter.trackRemindGrowth(0);
    }
}
