/*
 * Confirm callback for a row's own delete button: drops the owning item from the list's bItems,
 * deletes its record through recordSyncManager and finishes the dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

class RecordListViewModel$ItemViewModel$3$1 implements BaseDialogViewModel$OnBtnClickCallBack {
	final RecordListViewModel$ItemViewModel$3 outer;

	RecordListViewModel$ItemViewModel$3$1(
			final RecordListViewModel$ItemViewModel$3 recordListViewModel$ItemViewModel$3) {
		this.outer = recordListViewModel$ItemViewModel$3;
	}

	@Override
	public void onConfirm(final View view, final BaseDialogViewModel baseDialogViewModel) {
		// The owning item is reached through the enclosing click command, so no position lookup is
		// needed to remove it.
		this.outer.owner.viewModel.bItems.remove(this.outer.owner);
		this.outer.owner.viewModel.recordSyncManager
				.deleteRecord(this.outer.owner.mDataSource);
		baseDialogViewModel.finish();
	}
}
