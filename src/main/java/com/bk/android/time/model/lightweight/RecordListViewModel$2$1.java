/*
 * Confirm callback for the long-press delete dialog: removes the captured item from the list, asks
 * recordSyncManager to delete its record, then closes the dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

class RecordListViewModel$2$1 implements BaseDialogViewModel$OnBtnClickCallBack {
	final RecordListViewModel$2 outer;
	private final RecordListViewModel$ItemViewModel itemModel;

	RecordListViewModel$2$1(
			final RecordListViewModel$2 recordListViewModel$2, final RecordListViewModel$ItemViewModel itemModel) {
		this.outer = recordListViewModel$2;
		this.itemModel = itemModel;
	}

	@Override
	public void onConfirm(final View view, final BaseDialogViewModel baseDialogViewModel) {
		// The row leaves the bound list first, so the view drops it right away; the record itself
		// is deleted through recordSyncManager.
		this.outer.viewModel.bItems.remove(this.itemModel);
		this.outer.viewModel.recordSyncManager.deleteRecord(this.itemModel.mDataSource);
		baseDialogViewModel.finish();
	}
}
