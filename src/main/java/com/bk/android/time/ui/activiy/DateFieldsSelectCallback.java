/*
 * Saves the chosen time as the activity's birthdayTime, which seeds the next dialog, then has
 * updateDayCounters refresh the date, time, age, hour and minute views.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.common.DateDialog;

class DateFieldsSelectCallback implements DateDialog.DateSelectListener {
	final DateFieldsClickListener owner;

	DateFieldsSelectCallback(DateFieldsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSelected(long millis) {
		owner.activity.birthdayTime = millis;
		owner.activity.updateDayCounters(millis, owner.text, owner.dateView,
				owner.timeView, owner.ageView, owner.hourView, owner.minuteView);
	}
}
