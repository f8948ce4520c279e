package com.bk.android.time.ui.activiy;

import android.view.View;

/**
 * A tap on the month calendar popup outside its cards closes it.
 */
class CalendarPopupClickListener implements View.OnClickListener {
	private final CalendarActivity activity;

	CalendarPopupClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hidePopup();
	}
}
