package com.bk.android.time.entity;

/**
 * Reply wrapper whose data is the baby's latest sleep (null when there is none).
 */
public class SleepStateResponse extends BaseEntity<SleepRecord> {
	private static final long serialVersionUID = -3557093154960934468L;
}
