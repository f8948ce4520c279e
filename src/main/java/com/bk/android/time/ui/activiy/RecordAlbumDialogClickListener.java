/*
 * Handles the confirm button of the dialog shown by RecordAlbumFillDataListener. It runs
 * RecordAlbumSyncRunnable through RelationUtils for the current user and chosen baby, then closes
 * the dialog and reports 1 to EventReporter.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

class RecordAlbumDialogClickListener implements BaseDialogViewModel.OnBtnClickCallBack {

	final RecordAlbumFillDataListener parent;

	RecordAlbumDialogClickListener(RecordAlbumFillDataListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v, BaseDialogViewModel model) {
		// The user id is read twice: once as the user, and once to look up that user's chosen baby
		// id.
		RelationUtils.runWithContext(UserData.getUserId(),
				BabyInfoManager.getInstance().getChosenBabyId(
						UserData.getUserId()), parent.activity.activity,
				new RecordAlbumSyncRunnable(this));

		model.finish();
		EventReporter
				.trackRemindMagazine(1);
	}
}
