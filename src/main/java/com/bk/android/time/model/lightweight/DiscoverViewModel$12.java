package com.bk.android.time.model.lightweight;

import com.bk.android.time.ui.activiy.Navigator;

/**
 * Deferred action queued by openSubjectsPage. It opens the coin screen with the view model's
 * context.
 */
class DiscoverViewModel$12 implements Runnable{

	final DiscoverViewModel viewModel;

	DiscoverViewModel$12(DiscoverViewModel model) {
		viewModel = model;
	}

	@Override
	public void run() {
		Navigator.openCoin(viewModel.getContext());
	}

}
