/*
 * Tip record with id, text, link URL and icon read by Gson. Only text, URL and icon have getters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class BabyTipInfo extends BaseDataEntity
{

	private static final long serialVersionUID = -1109788685836524700L;

	@SerializedName("tid")
	private String id;
	@SerializedName("tips")
	private String tips;
	@SerializedName("url")
	private String url;
	@SerializedName("icon")
	private String icon;

	public String getTips() {
		return tips;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

}
