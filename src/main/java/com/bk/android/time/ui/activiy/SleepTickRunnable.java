package com.bk.android.time.ui.activiy;

/**
 * While the baby sleeps: each second shows the time since it fell asleep, adds it to the screen's
 * total, and posts itself again.
 */
class SleepTickRunnable implements Runnable {
	final BabySleepStateActivity activity;

	SleepTickRunnable(BabySleepStateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long duration = System.currentTimeMillis() - activity.startTime;
		activity.updateTime(duration, activity.totalTime + duration);
		activity.setTicking(true);
	}
}
