package com.bk.android.time.ui.activiy;

import android.view.View;

/**
 * Turns the month calendar on one month (its card pager one card right), stopping at the last.
 */
class NextMonthClickListener implements View.OnClickListener {
	private final CalendarActivity activity;

	NextMonthClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int card = activity.viewModel.bSelectedItem.get();
		if (card < activity.viewModel.bCardItems.size() - 1) {
			activity.viewModel.bSelectedItem.set(card + 1);
		}
	}
}
