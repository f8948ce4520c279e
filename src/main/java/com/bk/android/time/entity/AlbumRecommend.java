/*
 * Named, typed group of Album entries read from r_type, r_name and list. getList returns the
 * stored list itself, which stays null if the key is absent.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumRecommend extends BaseDataEntity {

	private static final long serialVersionUID = 3300664064823697095L;

	@SerializedName("r_type")
	private String type;

	@SerializedName("r_name")
	private String name;

	@SerializedName("list")
	private ArrayList<Album> list;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Album> getList() {
		return list;
	}
}
