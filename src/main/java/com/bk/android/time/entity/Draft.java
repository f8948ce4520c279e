package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 帖子草稿
 * 
 */
public class Draft extends BaseDataEntity {
	private static final long serialVersionUID = 1296649087681103809L;

	@SerializedName("pd_id")
	private String id;

	/**
	 * Same JSON key as BoardInfo's postType field.
	 */
	@SerializedName("b_post_type")
	private String postType;

	@SerializedName("p_id")
	private String postId;

	@SerializedName("b_id")
	private String boardId;
	// 题目
	@SerializedName("pd_title")
	private String title;
	// 内容
	@SerializedName("pd_content")
	private String content;

	/**
	 * uid and updateTimet have no accessors and are set only by Gson.
	 */
	@SerializedName("uid")
	private String uid;

	/**
	 * Kept as String, unlike the long times elsewhere, and returned unscaled by getCreateTimet.
	 */
	@SerializedName("pd_createtime")
	private String createTimet;

	@SerializedName("pd_updatetime")
	private String updateTimet;

	/**
	 * @return the boardId
	 */
	public String getBoardId() {
		return boardId;
	}

	/**
	 * @param boardId
	 *            the boardId to set
	 */
	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the createTimet
	 */
	public String getCreateTimet() {
		return createTimet;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setPostType(String type) {
		this.postType = type;
	}

	/**
	 * @return the type
	 */
	public String getPostType() {
		return postType;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param postId
	 *            the postId to set
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * @return the postId
	 */
	public String getPostId() {
		return postId;
	}
}
