/*
 * One photo-album template read from JSON through the "pa_" keys, giving its id, title, pixel
 * size, icon, version, usage count and content string. The new-badge flag arrives as a string and
 * is turned into a boolean by isNew.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PhotoAlbumTemplate extends BaseDataEntity {
	private static final long serialVersionUID = 4329580601218164802L;

	@SerializedName("pa_id")
	private String id;
	@SerializedName("pa_title")
	private String title;
	@SerializedName("pa_width")
	private int width;
	@SerializedName("pa_height")
	private int height;
	@SerializedName("pa_icon")
	private String icon;
	@SerializedName("pa_new")
	private String isNewTip;
	@SerializedName("pa_version")
	private int version;
	/**
	 * Kept as a string, as the JSON supplies it; it is not parsed into a number.
	 */
	@SerializedName("pa_usecount")
	private String userCount;
	@SerializedName("pa_content")
	private String content;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return this.content;
	}

	public String getUserCount() {
		return this.userCount;
	}

	/**
	 * Compares against the literal "1" with the constant as receiver, so a null, empty or any
	 * other value gives false and never throws.
	 */
	public boolean isNew() {
		return "1".equals(this.isNewTip);
	}
}
