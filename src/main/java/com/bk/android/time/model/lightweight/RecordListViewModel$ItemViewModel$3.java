/*
 * Delete button on a row, with the same flow as the long-press delete. Local records only show the
 * sync_delete_tip toast, and any other record gets the DELETE_TIP_DILOG confirm dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastUtils;

class RecordListViewModel$ItemViewModel$3 extends ClickCommand {
	final RecordListViewModel$ItemViewModel owner;

	RecordListViewModel$ItemViewModel$3(final RecordListViewModel$ItemViewModel itemViewModel) {
		super();
		this.owner = itemViewModel;
	}

	@Override
	public void onClick(final View view) {
		if (RecordHelper.isLocalRecord(this.owner.mDataSource)) {
			ToastUtils.show(this.owner.viewModel.getContext(), R.string.sync_delete_tip);
		} else {
			// The confirm callback is built from this command and reaches the owning item and the
			// list through it; nothing is deleted until the user confirms.
			final CommonDialogViewModel commonDialogViewModel = (CommonDialogViewModel) this.owner.viewModel
					.createDialog("DELETE_TIP_DILOG", null, new Object[0]);
			commonDialogViewModel
					.setCallback(new RecordListViewModel$ItemViewModel$3$1(this));
			commonDialogViewModel.show();
		}
	}
}
