/*
 * A skin record for the growth home page, holding an id, a frame id, a font color, a material JSON
 * string and an order, all as strings. It declares no accessors, so Gson fills the private fields
 * by reflection.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Activity 成长首页 皮肤对象
 */

public class Skin extends BaseDataEntity {
	private static final long serialVersionUID = 5557675693678146896L;
	@SerializedName("skin_id")
	private String id;//皮肤的id

	@SerializedName("stru_id")
	private String structureId;//皮肤对应的框架的id

	@SerializedName("f_c")
	private String fontColor;//皮肤的字体颜色

	/**
	 * Kept as raw text; nothing in this class parses it.
	 */
	@SerializedName("material_json")
	private String materialJson;//素材字符串

	@SerializedName("skin_order")
	private String order;//皮肤的显示顺序。

}
