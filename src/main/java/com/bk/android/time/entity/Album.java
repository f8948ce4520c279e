/*
 * Album record read by Gson, with create and update times as longs and name, icon and type as
 * strings. Only id, name, icon and counts have getters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class Album extends BaseDataEntity {

	private static final long serialVersionUID = -6275283388645199521L;

	@SerializedName("aid")
	private String id;

	@SerializedName("create_time")
	private long createTimet;

	@SerializedName("update_time")
	private long updateTimet;

	@SerializedName("name")
	private String name;

	@SerializedName("iconurl")
	private String icon;

	@SerializedName("type")
	private String type;
	@SerializedName("counts")
	private int counts;

	@SerializedName("listen_num")
	private int listenNum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getCounts() {
		return counts;
	}
}
