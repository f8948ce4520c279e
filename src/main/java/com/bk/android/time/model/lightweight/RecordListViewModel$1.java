/*
 * Handles a tap on a record list row. A tap on position 0 while the header flag bIsTodayHadData is
 * set opens the record for the selected date, and only once baby info exists. A tap on any other
 * position opens the tapped item's record.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.ActivityNavigator;

/**
 * 点击item
 */
class RecordListViewModel$1 extends ItemClickCommand {
	final RecordListViewModel viewModel;

	RecordListViewModel$1(final RecordListViewModel recordListViewModel) {
		super();
		this.viewModel = recordListViewModel;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int i,
			final long l) {
		if (i == 0 && this.viewModel.bHeaderViewModel.bIsTodayHadData.get()) {
			final Runnable action = new RecordListViewModel$1$1(this);
			// With no baby info the open action goes to requireLogin as a Runnable, so it can run
			// later instead of now.
			if (!(UserData.getBabyInfo() != null)) {
				this.viewModel.requireLogin(action);
			} else {
				action.run();
			}
		} else {
			final RecordListViewModel$ItemViewModel itemViewModel = (RecordListViewModel$ItemViewModel) adapterView
					.getItemAtPosition(i);
			// getItemAtPosition can yield null; such taps do nothing.
			if (itemViewModel != null) {
				ActivityNavigator.openRecord(this.viewModel.getContext(),
						itemViewModel.mDataSource);
			}
		}
	}
}
