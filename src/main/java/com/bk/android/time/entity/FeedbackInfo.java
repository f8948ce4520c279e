/*
 * Holds one feedback message with its time, its text and two int flags that the setters and isSelf
 * convert to and from booleans.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class FeedbackInfo extends BaseDataEntity {
	private static final long serialVersionUID = 3452223681112919214L;

	@SerializedName("f_createtime")
	private long createTime;

	@SerializedName("f_content")
	private String content;

	@SerializedName("f_status")
	private int isRead;

	@SerializedName("f_isadmin")
	private int isSelf;

	public void setCreateTime(long time) {
		createTime = time;
	}

	public void setContent(String text) {
		content = text;
	}

	public void setIsSelf(boolean self) {
		isSelf = self ? 1 : 0;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		// Multiplies by 1000, so the value stored by setCreateTime is scaled on every read.
		return createTime * 1000;
	}

	public void setIsRead(boolean read) {
		// Writes 2 for read and 1 for unread, unlike isSelf, which uses 1 and 0.
		isRead = read ? 2 : 1;
	}

	public boolean isSelf() {
		return isSelf == 1;
	}

}
