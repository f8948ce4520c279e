/*
 * Holds one category parsed by Gson, including its child categories nested under the list key with
 * the same type, so a single response can carry a tree of any depth.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryInfo extends BaseDataEntity {

	private static final long serialVersionUID = 1312465495952518596L;

	// 类型id
	@SerializedName("cid")
	private String id;

	// 类型名称
	@SerializedName("name")
	private String name;

	// 类型描述
	@SerializedName("content")
	private String desc;

	// 类型的图标
	@SerializedName("iconurl")
	private String iconUrl;

	// 类型
	@SerializedName("type")
	private int type;

	// 该板块的子板块数量
	@SerializedName("size")
	private int size;

	// 子板块列表
	@SerializedName("list")
	private ArrayList<CategoryInfo> childCategoryList;

	@SerializedName("updatetime")
	private long updateTime;

	@SerializedName("createtime")
	private long createTime;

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

	/**
	 * Returns the count the server sent; it is not computed from childCategoryList.
	 */
	public int getSize() {
		return size;
	}

}
