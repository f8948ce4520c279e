package com.bk.android.time.ui.fragment;

import android.view.View;

/**
 * The header's today button: the calendar is built again from the months, which pages it back
 * to today's month with today selected.
 */
class CalendarTodayClickListener implements View.OnClickListener {
	private final CalendarFragment fragment;

	CalendarTodayClickListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.viewModel.loadDetail();
	}
}
