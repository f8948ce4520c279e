package com.bk.android.time.model.lightweight;

/**
 * Defers writing an alarm record into the model's map until it runs, on whichever thread executes
 * it.
 */
class CacheEntryTask implements Runnable {
	final HabitReminderModel rcvModel;
	final String alarmKey;
	final HabitReminderModel.AlarmRecord record;

	CacheEntryTask(HabitReminderModel _rcvModel, String _antyKey,
			HabitReminderModel.AlarmRecord _record) {
		this.rcvModel = _rcvModel;
		this.alarmKey = _antyKey;
		this.record = _record;
	}

	@Override
	public void run() {
		rcvModel.alarmsByKey.put(alarmKey, record);
	}
}
