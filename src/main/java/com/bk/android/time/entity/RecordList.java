/*
 * A page of timeline records. It adds the server's min_time for paging and a start time that the
 * client sets for the next request.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RecordList extends BaseListEntity<RecordInfo> {

	private static final long serialVersionUID = -238374943803510008L;

	@SerializedName("min_time")
	private long minPageTime;
	private long nextStartTime;

	private long requestTime;

	public long getNextStartTime() {
		return nextStartTime;
	}

	public void setNextStartTime(long nextStartTime) {
		this.nextStartTime = nextStartTime;
	}

	public long getMinPageTime() {
		return minPageTime;
	}

}
