/*
 * Response wrapper for the photo home list, plus a timestamp in milliseconds that the client sets
 * and stores alongside it.
 */
package com.bk.android.time.entity;

public class RecordPhotoHomeData extends BaseEntity<RecordPhotoHomeList> {

	private static final long serialVersionUID = -2426994301361577824L;

	private long createTiem;

	public void setCreateTiem(long timeMillis) {
		this.createTiem = timeMillis;
	}

	public long getCreateTiem() {
		return createTiem;
	}

}
