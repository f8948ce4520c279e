package com.bk.android.time.integral.bk;

import android.os.SystemClock;

import com.bk.android.time.entity.BaseListEntity;
import com.google.gson.annotations.SerializedName;

public class AppInfoList extends BaseListEntity<AppInfo> {
	private static final long serialVersionUID = -4639994691429989837L;
	@SerializedName("server_time")
	private long serverTime;
	/**
	 * This is the monotonic clock, which wall-clock changes do not affect, captured in the
	 * constructor. serverTime is in seconds, hence the scaling by 1000.
	 */
	private long elapsedRealtime;

	public AppInfoList() {
		elapsedRealtime = SystemClock.elapsedRealtime();
	}

	// Server time in milliseconds, advanced by the time elapsed since this object was created
	public long getCurrentServerTime() {
		return (serverTime * 1000 + (SystemClock.elapsedRealtime() - elapsedRealtime));
	}
}
