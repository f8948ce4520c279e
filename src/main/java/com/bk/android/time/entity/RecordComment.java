/*
 * Comment on a record, either filled from JSON or built locally, holding local ids for the comment
 * and its record alongside the network ids. Defaults set when the object is built make a new
 * comment ready to fill in: uid is the current user from UserData, createTime is now in seconds,
 * isLook is "2" and id is -1. Each status flag is an integer or string code that one chosen value
 * turns into a boolean.
 */
package com.bk.android.time.entity;

import com.bk.android.time.data.UserData;
import com.google.gson.annotations.SerializedName;

public class RecordComment extends BaseDataEntity {
	/**
	 * Value of type that marks an emoji comment.
	 */
	public static final int TYPE_EMOJI = 1;

	private static final long serialVersionUID = -5464585097077604489L;

	/**
	 * -1 until setId gives the comment a local id.
	 */
	private int id = -1;

	private int recordId;

	@SerializedName("rc_id")
	private String netId;

	@SerializedName("touid")
	private String toUid;

	@SerializedName("torcid")
	private String toNetId;

	@SerializedName("br_id")
	private String recordNetId;

	@SerializedName("rc_type")
	private int type;

	@SerializedName("rc_content")
	private String content;

	/**
	 * Taken from UserData each time a RecordComment is built; a uid present in the JSON replaces
	 * it.
	 */
	@SerializedName("uid")
	private String uid = UserData.getUserId();

	@SerializedName("name")
	private String userName;

	@SerializedName("to_name")
	private String toUserName;

	@SerializedName("icon")
	private String userIcon;

	/**
	 * "2" by default; isLooked is true only for "1".
	 */
	@SerializedName("rc_islook")
	private String isLook = "2";

	@SerializedName("rc_show")
	private int isNetDelete;

	private int isDelete;
	private int isUpload;

	@SerializedName("rc_client_time")
	private long updateTime;

	/**
	 * Seconds since the epoch; getCreateTimeMillis multiplies by 1000, so 1234567890 becomes
	 * 1234567890000.
	 */
	@SerializedName("rc_createtime")
	private long createTime = System.currentTimeMillis() / 1000L;

	public int getId() {
		return id;
	}

	public void setId(int val) {
		this.id = val;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public void setNetId(String val) {
		this.netId = val;
	}

	public String getNetId() {
		return netId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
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
	
	public void setDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	
	public void setRecordNetId(String val) {
		this.recordNetId = val;
	}

	public String getUid() {
		return uid;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public long getCreateTimeMillis() {
		return createTime * 1000L;
	}

	public void setType(int val) {
		this.type = val;
	}

	public void setToNetId(String val) {
		this.toNetId = val;
	}

	public String getRecordNetId() {
		return recordNetId;
	}

	public void setToUid(String val) {
		this.toUid = val;
	}

	public int getRecordId() {
		return recordId;
	}
	
	public void setUserIcon(String val) {
		this.userIcon = val;
	}

	public String getContent() {
		return content;
	}

	public void setUserName(String val) {
		this.userName = val;
	}
	
	/**
	 * rc_show code 2 means deleted on the server; the default 0 reads as not deleted.
	 */
	public boolean isNetDeleted() {
		return isNetDelete == 2;
	}

	public int getIsDelete() {
		return isDelete;
	}

	/**
	 * Local flags: 1 means deleted here and, in isUploaded, uploaded; any other value, including
	 * the default 0, means not.
	 */
	public boolean isDeleted() {
		return isDelete == 1;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public boolean isUploaded() {
		return isUpload == 1;
	}

	/**
	 * "0" stands for no target, and both getters turn it into null; any other value, null
	 * included, passes through unchanged.
	 */
	public String getToNetIdOrNull() {
		return "0".equals(toNetId) ? null : toNetId;
	}
	
	public String getToUidOrNull() {
		return "0".equals(toUid) ? null : toUid;
	}
	
	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String val) {
		this.toUserName = val;
	}

	public void setIsLook(String isLook) {
		this.isLook = isLook;
	}
	
	public String getIsLook() {
		return isLook;
	}
	
	public boolean isLooked() {
		return "1".equals(getIsLook());
	}

	public int getType() {
		return type;
	}
}
