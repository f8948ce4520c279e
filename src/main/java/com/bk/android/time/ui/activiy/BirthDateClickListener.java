/*
 * Opens a date dialog seeded with the activity's dayTime and limited to no later than the current
 * time. The picked date comes back through BirthDateSelectCallback, then the tap is tracked twice.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.TextView;

import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.common.DateDialog;
import com.bk.android.time.util.EventReporter;

class BirthDateClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;
	final TextView view;
	final String text;

	BirthDateClickListener(ImgEffectActivity activity, TextView view,
			String text) {
		this.activity = activity;
		this.view = view;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// The callback is given this listener so it can reach the activity, view and text stored
		// here.
		DateDialog dialog = new DateDialog(activity, "\u9009\u62e9\u65e5\u671f",
				activity.dayTime, new BirthDateSelectCallback(this));
		dialog.setMaxDate(System.currentTimeMillis());
		dialog.show();
		UserTrackModel.getInstance().track(53);
		EventReporter.trackImageEditAction(5);
	}
}
