/*
 * Callback receiving a loaded day's sleep records together with that day's time in milliseconds.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.SleepRecord;

import java.util.ArrayList;

public abstract interface SleepDataListener {
	public abstract void onSleepDataLoaded(ArrayList<SleepRecord> records,
			long time);
}
