/*
 * Advances the view model's subject carousel position by one each time it runs, wrapping from the
 * last index back to 0.
 */
package com.bk.android.time.model.lightweight;

class DiscoverAutoScrollTask implements Runnable{

	DiscoverViewModel viewModel;
	
	@Override
	public void run() {
		if (viewModel.bSubjectItems != null) {
			// With 4 items, position 3 becomes 0, while position 1 becomes 2.
			if (viewModel.bSubjectScrollToPosition.get() == viewModel.bSubjectItems.size() - 1) {
				viewModel.bSubjectScrollToPosition.set(0);
			} else {
				viewModel.bSubjectScrollToPosition
						.set(viewModel.bSubjectScrollToPosition.get() + 1);
			}
		}
	}

}
