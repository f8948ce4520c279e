/*
 * Pairs a version string from vid with JSON text from json; setJson lets the text be replaced
 * after parsing.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class DistrictMapInfo extends BaseDataEntity {
	private static final long serialVersionUID = -5015397527887913216L;

	@SerializedName("vid")
	private String version;

	@SerializedName("json")
	private String json;

	public String getVersion() {
		return version;
	}

	/**
	 * @param json
	 *            the json to set
	 */
	public void setJson(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}

}
