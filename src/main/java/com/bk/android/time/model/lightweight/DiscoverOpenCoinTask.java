package com.bk.android.time.model.lightweight;

import com.bk.android.time.ui.activiy.Navigator;

/**
 * Deferred action queued by openCoin. It opens the coin screen with the view model's
 * context.
 */
class DiscoverOpenCoinTask implements Runnable{

	final DiscoverViewModel viewModel;

	DiscoverOpenCoinTask(DiscoverViewModel model) {
		viewModel = model;
	}

	@Override
	public void run() {
		Navigator.openCoin(viewModel.getContext());
	}

}
