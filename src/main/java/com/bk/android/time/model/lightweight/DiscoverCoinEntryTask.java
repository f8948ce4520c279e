package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.UserData;
import com.bk.android.time.util.EventReporter;

/**
 * Deferred action of onCoinClick: calls openCoin and reports the current user id.
 */
class DiscoverCoinEntryTask implements Runnable{

	final DiscoverViewModel viewModel;

	DiscoverCoinEntryTask(DiscoverViewModel model) {
		viewModel = model;
	}

	@Override
	public void run() {
		viewModel.openCoin();
		EventReporter.reportUser(UserData.getUserId());
	}

}
