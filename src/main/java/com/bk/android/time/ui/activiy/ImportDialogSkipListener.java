/*
 * Handles the second button of the photo import dialog by only closing the dialog and reporting 0
 * to EventReporter.trackRemindPhoto, so no picker is opened.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class ImportDialogSkipListener implements BaseDialogViewModel.OnBtnClickCallBack {
	final RecordPhotoHomeFillListener fillListener;

	ImportDialogSkipListener(RecordPhotoHomeFillListener fillListener) {
		this.fillListener = fillListener;
	}

	@Override
	public void onClick(View clickView,BaseDialogViewModel dialogModel) {
		dialogModel.finish();
		EventReporter.trackRemindPhoto(0);
	}
}
