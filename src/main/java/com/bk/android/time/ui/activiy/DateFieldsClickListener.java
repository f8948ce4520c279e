/*
 * Opens a birth date dialog seeded with the activity's birthdayTime and limited to no later than
 * now. The choice goes to DateFieldsSelectCallback, which uses the text and the five views kept
 * here to update the day counters.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.TextView;

import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.common.DateDialog;

class DateFieldsClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;
	final String text;
	final TextView dateView;
	final TextView timeView;
	final TextView ageView;
	final TextView hourView;
	final TextView minuteView;

	DateFieldsClickListener(ImgEffectActivity activity, String text,
			TextView dateView, TextView timeView, TextView ageView,
			TextView hourView, TextView minuteView) {
		this.activity = activity;
		this.text = text;
		this.dateView = dateView;
		this.timeView = timeView;
		this.ageView = ageView;
		this.hourView = hourView;
		this.minuteView = minuteView;
	}

	@Override
	public void onClick(View v) {
		DateDialog dialog = new DateDialog(activity.this_, "\u9009\u62e9\u51fa\u751f\u65e5\u671f",
				activity.birthdayTime, new DateFieldsSelectCallback(this));
		dialog.setMaxDate(System.currentTimeMillis());
		dialog.show();
		UserTrackModel.getInstance().track(53);
	}
}
