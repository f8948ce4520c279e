/*
 * Holds a county's name, its v code and its coordinates as strings, parsed by Gson from short
 * keys; only name and zipCode have getters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class CountyInfo extends BaseDataEntity {
	private static final long serialVersionUID = 8401376115858837333L;
	@SerializedName("c")
	private String name;
	@SerializedName("v")
	private String zipCode;

	@SerializedName("lng")
	private String longitude;
	
	@SerializedName("lat")
	private String latitude;

	public String getName() {
		return name;
	}

	public String getZipCode() {
		return zipCode;
	}
}
