/*
 * Reacts to data fills from the photo home view model by offering a pending message as a
 * two-button import dialog, at most once per listener. The import button leads to
 * ImportDialogConfirmListener and the other button to ImportDialogSkipListener. Both close the
 * dialog and report the choice.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.record.RecordPhotoHomeViewModel;
import com.bk.android.time.util.DialogFactory;

class RecordPhotoHomeFillListener implements RecordPhotoHomeViewModel.OnFillDataListener {
	/**
	 * Starts false and is set on the first fill whether or not a message is found, so a message
	 * that arrives later is not offered by this listener.
	 */
	boolean filled;

	final RecordPhotoHomeActivity activity;

	RecordPhotoHomeFillListener(RecordPhotoHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFillData() {
		// Offer the photo import only the first time the data is filled
		if (!filled) {
			filled = true;
			final MessageInfo tempMessageInfo = MessageModel.getInstance().getPendingMessage(2);
			if (tempMessageInfo != null) {
				// The message is marked read before the dialog is shown, so this happens even when
				// the user picks neither button.
				MessageModel.getInstance().markMessageRead(2);
				final CommonDialogViewModel dialogModel = DialogFactory.createTwoButtonDialog(activity.this_, tempMessageInfo.getMsg(), activity.getString(R.string.btn_text_import), activity.getString(R.string.btn_text_next_do), new ImportDialogConfirmListener(this));
				dialogModel.setCancelBtnClickCallBack(new ImportDialogSkipListener(this));
				dialogModel.show();
			}
		}
	}
}
