/*
 * Gson-mapped work item with text, icon and content URLs, a creation time, praise, favorite and
 * join counters, and the viewer's praise and favorite flags. The flags are ints that the boolean
 * setters write as 1 for true and 2 for false, and their getters report true only for 1.
 * getCreateTime scales the stored time by 1000.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class WorkInfo extends BaseDataEntity {

	private static final long serialVersionUID = 3886541494354894467L;
	@SerializedName("w_id")
	private String netId;

	@SerializedName("w_name")
	private String name;

	@SerializedName("w_desc")
	private String desc;

	@SerializedName("w_content")
	private String mainPoint;

	@SerializedName("w_icon")
	private String iconUrl;

	@SerializedName("w_createtime")
	private long createTime;

	@SerializedName("w_contenturl")
	private String contentUrl;

	@SerializedName("praisevalue")
	private int praiseValue;

	@SerializedName("collectvalue")
	private int favoritesValue;

	/**
	 * JSON key joinvalue maps to joinSize, which has a getter but no setter.
	 */
	@SerializedName("joinvalue")
	private int joinSize;

	@SerializedName("w_isshow")
	private int isShow;

	@SerializedName("cicon")
	private String categoryIconUrl;

	/**
	 * Same 1/2 encoding as isPraise; a 0 left by a missing JSON key reads as not favorited.
	 */
	@SerializedName("collect")
	private int isFavorites;

	@SerializedName("praise")
	private int isPraise;

	@SerializedName("jointime")
	private long jointime;

	public String getNetId() {
		return netId;
	}

	public void setPraiseValue(int praiseValue) {
		this.praiseValue = praiseValue;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	/**
	 * Writes 1 or 2, never 0, so after any call the field no longer matches an unset one.
	 */
	public void setIsFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites ? 1 : 2;
	}

	public String getName() {
		return name;
	}

	public void setFavoritesValue(int favoritesValue) {
		this.favoritesValue = favoritesValue;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise ? 1 : 2;
	}

	public String getDesc() {
		return desc;
	}

	public String getMainPoint() {
		return mainPoint;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Scales the stored value by 1000, e.g. 1700000000 returns 1700000000000.
	 */
	public long getCreateTime() {
		return createTime * 1000L;
	}

	public int getJoinSize() {
		return joinSize;
	}

	public boolean getIsFavorites() {
		return isFavorites == 1;
	}

	public boolean getIsPraise() {
		return isPraise == 1;
	}

	public int getPraiseValue() {
		return praiseValue;
	}

	public int getFavoritesValue() {
		return favoritesValue;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getCategoryIconUrl() {
		return categoryIconUrl;
	}
}
