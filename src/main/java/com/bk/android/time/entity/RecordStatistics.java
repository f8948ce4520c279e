/*
 * View statistics for one record: the browse count from the server, linked to the record by local
 * id and by server id. RecordInfo.getBrowseSize reads the count and reports 0 when no statistics
 * are attached.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RecordStatistics extends BaseDataEntity {

	private static final long serialVersionUID = -6257337182774569686L;

	@SerializedName("brs_browse_size")
	private int browseSize;

	/**
	 * Local id, -1 until setId is called.
	 */
	private int id = -1;
	private int recordId;

	@SerializedName("br_id")
	private String recordNetId;

	public int getBrowseSize() {
		return browseSize;
	}

	public void setBrowseSize(int browseSize) {
		this.browseSize = browseSize;
	}

	public void setRecordNetId(String recordNetId) {
		this.recordNetId = recordNetId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getRecordNetId() {
		return recordNetId;
	}
}
