package com.bk.android.time.ui.activiy;

import android.view.View;

/**
 * Turns the month calendar back one month (its card pager one card left), stopping at the first.
 */
class PrevMonthClickListener implements View.OnClickListener {
	private final CalendarActivity activity;

	PrevMonthClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int card = activity.viewModel.bSelectedItem.get();
		if (card > 0) {
			activity.viewModel.bSelectedItem.set(card - 1);
		}
	}
}
