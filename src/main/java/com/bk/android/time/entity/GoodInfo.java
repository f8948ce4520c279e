/*
 * Holds one product with its price, stock count, display state and a buy quantity that can also be
 * set locally; getPrice turns the stored price into a value with two decimals.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * 商品信息
 * 
 * 
 */
public class GoodInfo extends BaseDataEntity {
	private static final long serialVersionUID = -359198120956341572L;

	@SerializedName("gd_id")
	private String id;

	@SerializedName("gd_icon")
	private String icon;

	@SerializedName("gd_count")
	private int count;

	@SerializedName("gb_ext")
	private String ext;

	@SerializedName("gb_type")
	private String type;

	@SerializedName("gb_name")
	private String title;

	@SerializedName("gd_propertys")
	private String details;

	@SerializedName("gd_priceorg")
	private float priceorg;

	@SerializedName("gd_price")
	private float price;

	@SerializedName("gd_url")
	private String url;

	@SerializedName("gb_from")
	private String from;

	@SerializedName("gd_isshow")
	private String state;

	@SerializedName("sc_num")
	private int buySize;

	@SerializedName("sc_id")
	private String scId;

	public String getScId() {
		return scId;
	}

	/**
	 * Overwrites the buySize parsed from sc_num, so the local quantity replaces the server value.
	 */
	public void setBuySize(int size) {
		buySize = size;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public int getBuySize() {
		return buySize;
	}

	public float getPrice() {
		// Divides the stored float by 100 and rounds half up to two places; for example, a stored
		// 1999 returns 19.99.
		return new BigDecimal(price / 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	public boolean isHidden() {
		// Any state other than "1", including null, counts as hidden.
		return !"1".equals(state);
	}

	public int getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}

	public String getFrom() {
		return from;
	}

	public String getExt() {
		return ext;
	}

	public String getType() {
		return type;
	}
}
