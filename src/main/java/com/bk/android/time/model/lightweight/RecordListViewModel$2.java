/*
 * Long-press handler on a list row that offers to delete the record. Records that RecordHelper
 * marks as local only get the sync_delete_tip toast. Other records open the DELETE_TIP_DILOG
 * confirm dialog, whose callback carries the pressed item so the confirm step knows what to
 * remove.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastUtils;

/**
 * 长按删除日记
 */
class RecordListViewModel$2 extends ItemLongClickCommand {
	final RecordListViewModel viewModel;

	RecordListViewModel$2(final RecordListViewModel recordListViewModel) {
		super();
		this.viewModel = recordListViewModel;
	}

	@Override
	public void onItemLongClick(final AdapterView<?> adapterView, final View view, final int i,
			final long l) {
		final RecordListViewModel$ItemViewModel itemViewModel = (RecordListViewModel$ItemViewModel) adapterView
				.getItemAtPosition(i);
		// Positions without an item view model return null and are ignored.
		if (itemViewModel != null) {
			if (RecordHelper.isLocalRecord(itemViewModel.mDataSource)) {
				ToastUtils.show(this.viewModel.getContext(), R.string.sync_delete_tip);
			} else {
				// createDialog returns a base type; the cast relies on DELETE_TIP_DILOG producing
				// a CommonDialogViewModel.
				final CommonDialogViewModel commonDialogViewModel = (CommonDialogViewModel) this.viewModel
						.createDialog("DELETE_TIP_DILOG", null, new Object[0]);
				commonDialogViewModel
						.setCallback(new RecordListViewModel$2$1(this, itemViewModel));
				commonDialogViewModel.show();
			}
		}
	}
}
