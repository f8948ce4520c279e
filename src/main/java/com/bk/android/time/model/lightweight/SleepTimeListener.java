/*
 * Callback for the current sleep state with its start and end times.
 */
package com.bk.android.time.model.lightweight;

public abstract interface SleepTimeListener {
	public abstract void onSleepTimeChanged(boolean inSleep,
			long startTime, long endTime);
}
