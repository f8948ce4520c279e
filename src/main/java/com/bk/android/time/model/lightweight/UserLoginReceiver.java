package com.bk.android.time.model.lightweight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the habit alarms when the signed-in user changes, so the alarms kept are the new
 * user's.
 */
class UserLoginReceiver extends BroadcastReceiver {
	final HabitReminderModel alarmModel;

	UserLoginReceiver(HabitReminderModel model) {
		this.alarmModel = model;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		alarmModel.loadAlarms();
	}
}
