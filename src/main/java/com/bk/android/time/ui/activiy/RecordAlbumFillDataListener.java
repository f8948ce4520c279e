/*
 * Shows a pending message as a two-button dialog the first time the album record list fills with
 * data. The buttons go to RecordAlbumDialogClickListener and RecordAlbumDialogCancelListener.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.model.record.BaseRecordListViewModel;
import com.bk.android.time.util.DialogFactory;

class RecordAlbumFillDataListener implements BaseRecordListViewModel.OnFillDataListener {
	final RecordAlbumListActivity activity;
	/**
	 * Set on the first onFillData call, before the lookup, so later fills never check again, even
	 * when no message was pending.
	 */
	boolean hasShown;

	RecordAlbumFillDataListener(RecordAlbumListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFillData() {
		if (hasShown)
			return;
		hasShown = true;
		MessageInfo messageInfo = MessageModel.getInstance().getPendingMessage(
				5);
		if (messageInfo != null) {
			// The message is marked read before the dialog shows, so it is not offered again
			// whichever button is pressed.
			MessageModel.getInstance().markMessageRead(
					5);
			CommonDialogViewModel dialog = DialogFactory
					.createTwoButtonDialog(
							activity.activity,
							messageInfo.getMsg(),
							activity.getString(R.string.btn_text_go_make),
							activity.getString(R.string.btn_text_next_do),
							new RecordAlbumDialogClickListener(this));
			dialog.setCancelBtnClickCallBack(new RecordAlbumDialogCancelListener(this));
			dialog.show();
		}
	}
}
