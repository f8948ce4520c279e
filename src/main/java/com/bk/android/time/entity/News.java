/*
 * Holds one Gson-mapped news item: id, title, icon, summary, link, creation time, favourite flag,
 * category icon and popularity value.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class News extends BaseDataEntity {

	private static final long serialVersionUID = -4590771154536642111L;

	@SerializedName("n_id")
	private String id;
	
	@SerializedName("n_title")
	private String title;
	
	@SerializedName("n_icon")
	private String icon;
	
	/**
	 * Mapped from n_summary, so getContent returns the summary rather than full article text.
	 */
	@SerializedName("n_summary")
	private String content;
	
	@SerializedName("url")
	private String url;
	
	/**
	 * Creation time in seconds; getCreateTimeMillis multiplies it by 1000 in long arithmetic.
	 */
	@SerializedName("n_createtime")
	private long creaeTimet;
	
	/**
	 * 1 means favourite and 2 means not. A 0 from a missing JSON key also reads as not favourite.
	 */
	@SerializedName("collect")
	private int isFavorites;
	
	@SerializedName("cicon")
	private String categoryIconUrl;
	
	@SerializedName("hotvalue")
	private int hotValue;

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setFavorite(boolean isFavorite) {
		// Writes only 1 or 2, so isFavorite sees exactly what was set.
		this.isFavorites = isFavorite ? 1 : 2;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public long getCreateTimeMillis() {
		return creaeTimet * 1000;
	}
	
	public boolean isFavorite() {
		return isFavorites == 1;
	}

	public String getCategoryIconUrl() {
		return categoryIconUrl;
	}

	public int getHotValue() {
		return hotValue;
	}
}
