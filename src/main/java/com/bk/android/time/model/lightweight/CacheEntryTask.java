/*
 * Runnable that, when run, stores one alarm record in the reminder model's alarmsByKey map under
 * its key, so the write happens on whichever thread executes it.
 */
package com.bk.android.time.model.lightweight;

class CacheEntryTask implements Runnable {
	final HabitReminderModel reminderModel;
	final String alarmKey;
	final HabitReminderModel.AlarmRecord record;

	CacheEntryTask(HabitReminderModel model, String alarmKey,
			HabitReminderModel.AlarmRecord record) {
		this.reminderModel = model;
		this.alarmKey = alarmKey;
		this.record = record;
	}

	@Override
	public void run() {
		reminderModel.alarmsByKey.put(alarmKey, record);
	}
}
