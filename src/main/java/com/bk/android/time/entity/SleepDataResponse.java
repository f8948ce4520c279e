package com.bk.android.time.entity;

/**
 * Reply wrapper whose data is one day's sleep summary.
 */
public class SleepDataResponse extends BaseEntity<SleepSummary> {
	private static final long serialVersionUID = 1786905402273019530L;
}
