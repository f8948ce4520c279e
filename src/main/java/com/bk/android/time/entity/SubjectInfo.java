/*
 * A top-recommendation item parsed by Gson. Its int type field tells a caller how to handle the
 * item, and the TYPE_* constants name the known values. The id, title, description, link, icon and
 * top id each have a getter, while the create and update times have none.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：情报顶部推荐实体类
 * 
 */
public class SubjectInfo extends BaseDataEntity {
	private static final long serialVersionUID = -8396547429782232057L;
	
	/**
	 * The numbering skips 2 and 6, so a type code not listed here has no named constant.
	 */
	public static final int TYPE_SUBJECT = 1;// 推荐列表
	
	public static final int TYPE_NEWS = 3;// 情报信息
	public static final int TYPE_ACTIVITY = 4;// 活动
	public static final int TYPE_NEWS_LIST = 5;// 情报列表
	public static final int TYPE_EXTERNAL_URL = 7;// 外网浏览器
	public static final int TYPE_BOARD = 8;// 看板信息
	public static final int TYPE_POST = 9;// 色块信息
	public static final int TYPE_HABIT = 10;// 好习惯

	public static final int TYPE_MOTHER_SAY = 11;//妈妈说
	public static final int TYPE_POINT = 12;//积分vip
	public static final int TYPE_PERSON_INFO = 13;//个人信息
	public static final int TYPE_INTO_WEB = 14;//进入店铺链接（店铺首页或商品detail页）
	public static final int TYPE_INTO_GOODS = 15;//活动相关的商品列表 参数为活动id
	@SerializedName("id")
	private String id;//id
	
	@SerializedName("title")
	private String name;//标题
	
	@SerializedName("content")
	private String desc;//简介
	
	@SerializedName("url")
	private String url;//链接地址

	@SerializedName("icon")
	private String iconUrl;// 图片
	
	/**
	 * Stays 0 when the JSON has no type key, and no constant matches 0.
	 */
	@SerializedName("type")
	private int type;// 见TYPE_*常量

	@SerializedName("topid")
	private String topId;
	
	@SerializedName("createtime")
	private long createTime;

	@SerializedName("updatetime")
	private long updateTime;
	
	public String getTopId() {
		return topId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the raw code for comparison with the TYPE_* constants.
	 */
	public int getType() {
		return type;
	}

}
