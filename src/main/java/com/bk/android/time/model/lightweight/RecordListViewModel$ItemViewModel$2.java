/*
 * Edit button for a row. Records that RecordHelper reports as local only open for viewing through
 * openRecord. Any other record opens in the editor, with true passed as the editor's third
 * argument.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.util.RecordHelper;

class RecordListViewModel$ItemViewModel$2 extends ClickCommand {
	final RecordListViewModel$ItemViewModel owner;
	
	RecordListViewModel$ItemViewModel$2(final RecordListViewModel$ItemViewModel itemViewModel) {
		super();
		this.owner = itemViewModel;
	}
	
	@Override
	public void onClick(final View view) {
		if (RecordHelper.isLocalRecord(this.owner.mDataSource)) {
			ActivityNavigator.openRecord(this.owner.viewModel.getContext(),
					this.owner.mDataSource);
		} else {
			ActivityNavigator.openRecordEditor(this.owner.viewModel.getContext(), this.owner.mDataSource,
					true);
		}
	}
}
