/*
 * Holds a city name and its counties, which Gson parses from the short keys c and co.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class CityInfo extends BaseDataEntity {
	private static final long serialVersionUID = 2371123814851452194L;

	@SerializedName("c")
	private String name;

	@SerializedName("co")
	private CountyInfo[] countyArr;

	public CountyInfo[] getCountyArr() {
		return countyArr;
	}

	public String getName() {
		return name;
	}

}
