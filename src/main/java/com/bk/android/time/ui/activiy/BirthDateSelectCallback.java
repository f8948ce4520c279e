/*
 * Stores the picked time as the activity's dayTime, so the next dialog opens on it, then passes it
 * with the owner's view and text to setParentAndTime.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.common.DateDialog;

class BirthDateSelectCallback implements DateDialog.DateSelectListener {
	final BirthDateClickListener owner;

	BirthDateSelectCallback(BirthDateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSelected(long millis) {
		owner.activity.dayTime = millis;
		owner.activity.setParentAndTime(owner.view, millis, owner.text);
	}
}
