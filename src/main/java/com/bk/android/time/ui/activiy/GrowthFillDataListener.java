/*
 * The first time the growth list fills with data, this fetches the pending message for key 1 and,
 * if there is one, shows it in a two-button dialog. The add button goes to
 * GrowthConfirmClickListener and the other button goes to GrowthCancelClickListener, both holding
 * this listener.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.record.GrowthListViewModel;
import com.bk.android.time.util.DialogFactory;

class GrowthFillDataListener
        implements
        GrowthListViewModel.OnFillDataListener {
    boolean filled;
    final GrowthRecordActivity growthActivity;

    GrowthFillDataListener(GrowthRecordActivity activity) {
        this.growthActivity = activity;
    }

    public void onFillData() {
        // The filled flag makes this run at most once per listener instance, so later refills show
        // no dialog even when no message was found the first time.
        if (this.filled)
            return;
        this.filled = true;
        MessageInfo info = MessageModel.getInstance()
                .getPendingMessage(1);
        if (info != null) {
            // The message is marked read before the dialog is built, whichever button is pressed
            // later.
            MessageModel.getInstance().markMessageRead(1);
            CommonDialogViewModel model = DialogFactory.createTwoButtonDialog(
                    growthActivity.activity, info.getMsg(),
                    this.growthActivity.getString(R.string.btn_text_add),
                    this.growthActivity.getString(R.string.btn_text_next_do),
                    new GrowthConfirmClickListener(this));
            model.setCancelBtnClickCallBack(new GrowthCancelClickListener(this));
            model.show();
        }
    }
}
