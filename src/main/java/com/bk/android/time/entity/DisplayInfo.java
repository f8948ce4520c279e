/*
 * Holds one shared item with its text, audio link, image links, counts and author details, all
 * filled by Gson from server keys; the class declares no accessors.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DisplayInfo extends BaseDataEntity {
	private static final long serialVersionUID = 1416884187214739857L;
	@SerializedName("shid")
	private String id;

	@SerializedName("content")
	private String content;

	@SerializedName("audio")
	private String audioUrl;

	@SerializedName("icons")
	private ArrayList<String> imgUrls;

	@SerializedName("hotvalue")
	private int hotValue;

	@SerializedName("praisevalue")
	private int praiseValue;

	@SerializedName("commentcount")
	private int commentCount;

	/**
	 * Kept as the raw int; this class does not convert it to a boolean.
	 */
	@SerializedName("praise")
	private int isPraise;

	@SerializedName("name")
	private String tname;

	@SerializedName("tid")
	private String tid;

	@SerializedName("username")
	private String uname;

	@SerializedName("usericon")
	private String usericon;

	@SerializedName("uid")
	private String uid;

	@SerializedName("createtime")
	private long createTime;

}
