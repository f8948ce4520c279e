package com.bk.android.time.ui.activiy;

import android.view.View;

/**
 * A tap on the month title opens the month calendar popup, or closes it when it is open.
 */
class CalendarTitleClickListener implements View.OnClickListener {
	private final CalendarActivity activity;

	CalendarTitleClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.showPopup()) {
			activity.hidePopup();
		}
	}
}
