/*
 * A frame-layout record for the growth home page, holding an id, a total width and height as
 * strings, and a layout JSON string. It has no accessors, so Gson fills the private fields by
 * reflection.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Activity 成长首页 框架对象
 */

public class Structure extends BaseDataEntity {
	private static final long serialVersionUID = -6187555554550820043L;
	@SerializedName("stru_id")
	private String id;
	
	/**
	 * Stored as a string, so callers must parse it before using it as a number.
	 */
	@SerializedName("stru_width")
	private String width;//框架的总宽，方便屏幕适配
	
	@SerializedName("stru_height")
	private String height;//框架的总高
	
	@SerializedName("stru_json")
	private String structureJson;

}
