/*
 * Holds Gson-mapped unread counts for system messages, post comments, replies, new records, focus
 * entries and feedback, along with the latest unread system message and its update time.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class NewServerMsgInfo extends BaseDataEntity {

	private static final long serialVersionUID = -4017157811235041934L;
	
	/** 新的系统消息数 */
	@SerializedName("system_msg")
	private int newSysMsgSize;
	
	/** 新的消息数 */
	@SerializedName("pc")
	private int newPostCommentSize;
	
	/** 新的消息数 */
	@SerializedName("pc_reply")
	private int newPostReplySize;
	
	/**
	 * Filled by Gson from newrecord; this class has no accessor for it.
	 */
	@SerializedName("newrecord")
	private int newRecordSize;
	
	/**
	 * Filled by Gson from focuslog; like newFeedbackSize, it has no getter here.
	 */
	@SerializedName("focuslog")
	private int newFocusSize;
	
	/** 最后一条未读系统消息 */
	@SerializedName("lastunread")
	private ServerMessageInfo newSysMsg;
	
	/** 系统消息的最后更新时间-UNIX时间戳*/
	@SerializedName("msg_lasttime")
	private long lastMsgUnreadTime;

	@SerializedName("feedback")
	private int newFeedbackSize;
	
	public ServerMessageInfo getNewSysMsg() {
		return newSysMsg;
	}
	
	public void setNewFeedbackSize(int newFeedbackSize) {
		this.newFeedbackSize = newFeedbackSize;
	}

	public int getNewSysMsgSize() {
		return newSysMsgSize;
	}

	public void setNewSysMsgSize(int newSysMsgSize) {
		this.newSysMsgSize = newSysMsgSize;
	}

	public int getNewPostCommentSize() {
		return newPostCommentSize;
	}
	public void setNewPostCommentSize(int newPostCommentSize) {
		this.newPostCommentSize = newPostCommentSize;
	}

	public int getNewPostReplySize() {
		return newPostReplySize;
	}
	
	public void setNewPostReplySize(int newPostReplySize) {
		this.newPostReplySize = newPostReplySize;
	}
	
	/**
	 * Converts the seconds timestamp to milliseconds. Because the field is a long, the
	 * multiplication is done in long arithmetic and cannot overflow int.
	 */
	public long getLastMsgUnreadTimeMillis() {
		return lastMsgUnreadTime * 1000;
	}
}
