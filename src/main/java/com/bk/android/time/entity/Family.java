/*
 * Holds one family group with its owner, invite code, members and babies, parsed by Gson; only id
 * and ownerId have getters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Family extends BaseDataEntity {
	private static final long serialVersionUID = -5120243077528484140L;

	@SerializedName("fid")
	private String id;

	@SerializedName("fowner")
	private String ownerId;

	// 群组名字
	@SerializedName("fname")
	private String name;

	// 群简介
	@SerializedName("fdesc")
	private String desc;

	@SerializedName("imgroup")
	private String imGroup;
	
	@SerializedName("finvite_code")
	private String inviteCode;

	@SerializedName("list")
	private ArrayList<UserInfo> memberList;

	@SerializedName("ficon")
	private String icon;

	/**
	 * Gson matches the babayinfos key exactly, so this annotation spelling must not change even
	 * though the field is named differently.
	 */
	@SerializedName("babayinfos")
	private  ArrayList<BabyInfo> babyInfos;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	
}
