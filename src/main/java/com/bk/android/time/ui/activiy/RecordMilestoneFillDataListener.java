/*
 * Shows a pending message as a two-button dialog the first time the milestone record list fills
 * with data. ConfirmBtnClickListener and CancelBtnClickListener handle its buttons.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.record.BaseRecordListViewModel;
import com.bk.android.time.util.DialogFactory;

class RecordMilestoneFillDataListener implements BaseRecordListViewModel.OnFillDataListener {
	final RecordMilestoneListActivity activity;
	/**
	 * Set on the first call, before the lookup, so the check runs at most once for each listener
	 * even when no message was pending.
	 */
	boolean hasShown;

	RecordMilestoneFillDataListener(RecordMilestoneListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFillData() {
		if (hasShown)
			return;
		hasShown = true;
		MessageInfo messageInfo = MessageModel.getInstance().getPendingMessage(
				8);
		if (messageInfo != null) {
			// The message is marked read before the dialog shows, so it counts as read whichever
			// button is pressed.
			MessageModel.getInstance().markMessageRead(
					8);
			CommonDialogViewModel dialog = DialogFactory
					.createTwoButtonDialog(
							activity.activity,
							messageInfo.getMsg(),
							activity.getString(R.string.btn_text_go_create),
							activity.getString(R.string.btn_text_next_do),
							new ConfirmBtnClickListener(this));
			dialog.setCancelBtnClickCallBack(new CancelBtnClickListener(this));
			dialog.show();
		}
	}
}
