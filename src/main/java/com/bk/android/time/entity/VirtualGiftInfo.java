package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped virtual gift with id, icon, name, coin price, visibility, type and order, each
 * received as a String.
 */
public class VirtualGiftInfo extends BaseDataEntity {
	private static final long serialVersionUID = -6767228534648452173L;

	@SerializedName("vg_id")
	private String id;

	@SerializedName("vg_icon")
	private String vfIcon;

	@SerializedName("vg_name")
	private String vgName;

	/**
	 * The price arrives as a String, so callers must parse it before comparing amounts or doing
	 * arithmetic.
	 */
	@SerializedName("vg_gcoins")
	private String vgCoins;

	@SerializedName("vg_isshow")
	private String isShow;

	@SerializedName("vg_type")
	private String type;

	@SerializedName("vg_order")
	private String vgOrder;

	public String getId() {
		return id;
	}

	public String getVfIcon() {
		return vfIcon;
	}

	public String getVgName() {
		return vgName;
	}

	public String getVgCoins() {
		return vgCoins;
	}
}
