/*
 * Province as read from JSON, with its name under key p and its cities as an array under key ci;
 * either is null when its key is missing.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 省份实体类
 */
public class ProvinceInfo extends BaseDataEntity {
	private static final long serialVersionUID = -9053917665476547559L;
	
	@SerializedName("p")
	private String name;
	@SerializedName("ci")
	private CityInfo[] cityArr;
	
	/**
	 * 得到城市数组
	 */
	public CityInfo[] getCityArr(){
		return cityArr;
	}
	
	/**
	 * 得到某省的名字
	 */
	public String getName() {
		return name;
	}

}
