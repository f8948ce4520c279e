/*
 * Holds one charge record that Gson parses from cl_-prefixed and id keys; the class declares no
 * accessors.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class ChargeInfo extends BaseDataEntity {

	@SerializedName("cl_id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("oid")
	private String oid;

	@SerializedName("cl_paytype")
	private String clPayType;
	
	@SerializedName("cl_createtime")
	private float createTime;
	
	@SerializedName("cl_gcoins")
	private int clCoins;

}
