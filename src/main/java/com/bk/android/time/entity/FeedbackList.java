/*
 * Adds a contact number, a qq value and an unread count, sent alongside the page, to the paging
 * list of FeedbackInfo.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class FeedbackList extends BaseListEntity<FeedbackInfo> {
	private static final long serialVersionUID = 9109539028468551415L;

	@SerializedName("c_mobile")
	private String number;

	@SerializedName("c_qq")
	private String qq;

	@SerializedName("unreadcount")
	private int unReadSize;

	public String getQq() {
		return qq;
	}

	public String getNumber() {
		return number;
	}

	public int getUnReadSize() {
		return unReadSize;
	}

}
