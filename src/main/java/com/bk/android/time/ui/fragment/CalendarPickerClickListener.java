package com.bk.android.time.ui.fragment;

import android.view.View;

/**
 * The header's picker button opens the calendar drawer, or closes it when it is open.
 */
class CalendarPickerClickListener implements View.OnClickListener {
	private final CalendarFragment fragment;

	CalendarPickerClickListener(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onDrawerToggled(!fragment.isDrawerOpen());
	}
}
