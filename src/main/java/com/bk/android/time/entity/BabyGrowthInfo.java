/*
 * Growth entry read by Gson, with the record date as a long and height and weight as floats. It
 * declares no accessors, and each instance creates its own yyyy-MM-dd formatter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class BabyGrowthInfo extends BaseDataEntity
{
	private static final long serialVersionUID = -6067750489906276638L;

	@SerializedName("bg_id")
	private String id;
	@SerializedName("b_id")
	private String bid;
	@SerializedName("bg_recorddate")
	private long day;
	@SerializedName("bg_height")
	private float height;
	@SerializedName("bg_weight")
	private float weight;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
}
