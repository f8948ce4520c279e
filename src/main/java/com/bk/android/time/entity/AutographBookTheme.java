/*
 * Theme record read by Gson from keys mostly prefixed with abs_, plus structure and skin ids.
 * Every field is a private string, and the class declares no accessors.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class AutographBookTheme extends BaseDataEntity{
	
	@SerializedName("abs_id")
	private String id;
	@SerializedName("stru_id")
	private String structureId;
	@SerializedName("skin_id")
	private String skinId;
	@SerializedName("abs_name")
	private String name;
	@SerializedName("abs_sex")
	private String sex;
	@SerializedName("abs_age")
	private String age;
	@SerializedName("abs_order")
	private String order;
	@SerializedName("abs_createtime")
	private String createTime;
	@SerializedName("abs_cover")
	private String cover;

	private static final long serialVersionUID = 5557675693678146896L;

}
