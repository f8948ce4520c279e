/*
 * Handles the import button of the dialog that RecordPhotoHomeFillListener shows. It hands an
 * ImportDialogSyncTask, which opens the photo picker, to RelationUtils.runWithContext along with
 * the current user id and that user's chosen baby id. It then closes the dialog and records the
 * choice.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

class ImportDialogConfirmListener implements BaseDialogViewModel.OnBtnClickCallBack {
	final RecordPhotoHomeFillListener fillListener;

	ImportDialogConfirmListener(RecordPhotoHomeFillListener fillListener) {
		this.fillListener = fillListener;
	}

	@Override
	public void onClick(View clickView, BaseDialogViewModel dialogModel) {
		RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId()), fillListener.activity.this_, new ImportDialogSyncTask(this));
		dialogModel.finish();
		// Passes 1 here, while ImportDialogSkipListener passes 0 for the other button.
		EventReporter.trackRemindPhoto(1);
	}
}
