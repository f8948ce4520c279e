package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One day's sleep of a baby: the time slept that day (ms), the sleeps that touch it, and the
 * server's words on both.
 */
public class SleepSummary extends BaseDataEntity {
	private static final long serialVersionUID = -2260466146093617314L;

	@SerializedName("sleeptime")
	private long sleepTime;

	@SerializedName("list")
	private ArrayList<SleepRecord> records;

	@SerializedName("timeanalyze")
	private String timeAnalyze;

	@SerializedName("timesanalyze")
	private String timesAnalyze;

	public long getSleepTime() {
		return sleepTime;
	}

	public ArrayList<SleepRecord> getRecords() {
		return records;
	}

	public String getTimeAnalyze() {
		return timeAnalyze;
	}

	public String getTimesAnalyze() {
		return timesAnalyze;
	}
}
