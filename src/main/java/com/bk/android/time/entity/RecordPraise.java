/*
 * A like on a timeline record, linked to the record by both a local record id and the server
 * record id. An instance initializer stamps the current user, the creation time in seconds and the
 * normal type on every new object. Setters then override these values, and the isDeleted,
 * isUploaded and isNetDeleted checks read the local state flags.
 */
package com.bk.android.time.entity;

import com.bk.android.time.data.UserData;
import com.google.gson.annotations.SerializedName;

/**
 * 时间轴赞
 * 
 */
public class RecordPraise extends BaseDataEntity {

	private static final long serialVersionUID = -2329937221308578565L;

	public static final int TYPE_NORMAL = 1;

	private int id = -1;
	@SerializedName("uid")
	private String uid;
	@SerializedName("rp_createtime")
	private long createTime;

	@SerializedName("rp_type")
	private Integer type;

	/**
	 * Local id of the liked record; recordNetId holds the server one.
	 */
	private int recordId;
	@SerializedName("br_id")
	private String recordNetId;

	@SerializedName("rp_id")
	private String netId;

	/**
	 * Local delete and upload flags and the server-side show flag. isDeleted and isUploaded test
	 * for 1; isNetDeleted tests for 2.
	 */
	private int isDelete;
	@SerializedName("rc_show")
	private int isNetDelete;
	private int isUpload;
	@SerializedName("rp_times")
	private int rpOrder;

	@SerializedName("rp_client_time")
	private long updateTime;

	{
		uid = UserData.getUserId();
		// Stored in seconds, not milliseconds. getCreateTime multiplies by 1000, so 1500 becomes
		// 1500000.
		createTime = System.currentTimeMillis() / 1000;
		type = TYPE_NORMAL;
	}
	
	public Integer getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getNetId() {
		return netId;
	}

	/**
	 * @return the rpOrder
	 */
	public int getRpOrder() {
		return rpOrder;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setRecordNetId(String recordNetId) {
		this.recordNetId = recordNetId;
	}

	public String getUid() {
		return uid;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public long getCreateTime() {
		return createTime * 1000;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getId() {
		return id;
	}

	public void setRpOrder(int rpOrder) {
		this.rpOrder = rpOrder;
	}

	public int getRecordId() {
		return recordId;
	}

	public String getRecordNetId() {
		return recordNetId;
	}

	public boolean isNetDeleted() {
		return isNetDelete == 2;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public boolean isDeleted() {
		return isDelete == 1;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public boolean isUploaded() {
		return isUpload == 1;
	}
}
