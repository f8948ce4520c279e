package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One sleep of a baby: state "1" while asleep (no end yet), "2" once woken. Times in ms.
 */
public class SleepRecord extends BaseDataEntity {
	private static final long serialVersionUID = 4431620877356720911L;

	@SerializedName("state")
	private String state;

	@SerializedName("starttime")
	private long startTime;

	@SerializedName("endtime")
	private long endTime;

	public String getState() {
		return state;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
