package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.SleepTimeListener;

/**
 * Asleep: the clock runs from the start of the sleep. Awake: the clock stops at zero and the total
 * is the sleep that ended (the reply carries only the latest sleep).
 */
class SleepStateCallback implements SleepTimeListener {
	final BabySleepStateActivity activity;

	SleepStateCallback(BabySleepStateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSleepTimeChanged(boolean inSleep, long startTime, long endTime) {
		activity.setTicking(false);
		if (inSleep) {
			activity.startTime = startTime;
			new SleepTickRunnable(activity).run();
		} else {
			activity.totalTime = endTime - startTime;
			activity.updateTime(0, activity.totalTime);
		}
	}
}
