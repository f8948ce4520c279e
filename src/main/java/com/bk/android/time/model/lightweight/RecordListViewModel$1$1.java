/*
 * Deferred action for the header tap: opens the record that BabyStateStore.findRecord returns for
 * the list's selectedDate, using the list's context.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.ui.activiy.ActivityNavigator;

class RecordListViewModel$1$1 implements Runnable {
	final RecordListViewModel$1 outer;

	RecordListViewModel$1$1(final RecordListViewModel$1 recordListViewModel$1) {
		this.outer = recordListViewModel$1;
	}

	@Override
	public void run() {
		ActivityNavigator.openRecord(this.outer.viewModel.getContext(),
				BabyStateStore.findRecord(this.outer.viewModel.selectedDate));
	}
}
