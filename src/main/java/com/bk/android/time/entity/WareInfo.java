package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped ware entry with id, name, description, icon and link, plus an owner id, all held as
 * Strings.
 */
public class WareInfo extends BaseDataEntity {
	private static final long serialVersionUID = -3396601883003236124L;

	@SerializedName("wid")
	private String id;

	@SerializedName("wname")
	private String name;

	@SerializedName("wdesc")
	private String desc;

	@SerializedName("wicon")
	private String icon;

	@SerializedName("wurl")
	private String url;

	/**
	 * JSON key sid maps to a field named uid.
	 */
	@SerializedName("sid")
	private String uid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

}
