/*
 * Gson-mapped log entry carrying a user's id, name, icon, a content text, a read flag and a
 * timestamp.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class UserFocusLog extends BaseDataEntity {
	private static final long serialVersionUID = 3157920135290165231L;
	@SerializedName("fl_isread")
	private int isRead;

	@SerializedName("uid")
	private String id;

	@SerializedName("uname")
	private String name;

	@SerializedName("uicon")
	private String icon;

	@SerializedName("fl_time")
	private long time;

	@SerializedName("content")
	private String content;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Multiplies the stored value by 1000, turning seconds into milliseconds, e.g. 1500000000
	 * becomes 1500000000000; the long literal keeps the arithmetic in long.
	 */
	public long getTime() {
		return time * 1000L;
	}

	public String getContent() {
		return content;
	}
}
