/*
 * Handles the cancel button of the dialog shown by RecordAlbumFillDataListener: closes the dialog
 * and reports 0 to EventReporter, while the confirm button reports 1.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class RecordAlbumDialogCancelListener implements BaseDialogViewModel.OnBtnClickCallBack {

	final RecordAlbumFillDataListener parent;

	RecordAlbumDialogCancelListener(RecordAlbumFillDataListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel model) {

		model.finish();
		EventReporter
				.trackRemindMagazine(0);
	}
}
