package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped withdrawal record: money as a String, a coin count, pay type, status, payout
 * account, and creation and finish times held as floats.
 */
public class WithDrawalInfo extends BaseDataEntity {

	@SerializedName("uid")
	private String uid;

	@SerializedName("wl_id")
	private String id;

	@SerializedName("wl_money")
	private String money;

	@SerializedName("wl_gcoins")
	private int wlCoins;

	@SerializedName("wl_paytype") // 1:微信 2：支付宝
	private int type;

	@SerializedName("wl_createtime")
	private float createTime;

	@SerializedName("wl_finishtime")
	private float finishTime;

	@SerializedName("wl_status")
	private int status;

	@SerializedName("wl_payaccount")
	private String payAccount;

}
