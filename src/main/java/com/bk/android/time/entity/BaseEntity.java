/*
 * Generic response envelope read by Gson: result code, message, coin count, HTTP code and a typed
 * Serializable data payload. Codes are strings, and isSuccess is true only for exactly "200". Null
 * or any other code counts as failure, including the failure and family codes listed here.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity<Data extends Serializable> implements Serializable
{

	public final static String CODE_SUCCESS = "200";
	public static final String CODE_FAIL = "0";
	/**
	 * Every code is compared as text with equals, so callers must match the exact string, not a
	 * number.
	 */
	public static final String CODE_PARSE_FAIL = "-1";
	public static final String CODE_GRADE_BLACKLIST = "21011";//分评星被永久封号
	public static final String CODE_GRADE_REPEAT = "21012";//分评星重复评论
	public static final String CODE_ILLEGAL_WORDS = "13559";//屏蔽词
	public static final String CODE_POST_REPLY_LIMIT_LEVEL = "23004";//发贴回贴等级不够
	
	// 家庭异常码
	public static final String CODE_FAMILY_EXISTS_MORE = "70000";
	public static final String CODE_FAMILY_INVITE_CODE_ERR = "70001";
	public static final String CODE_FAMILY_INVITE_CODE_SELF = "70002";
	public static final String CODE_FAMILY_INVITE_USER_NOT_EXISTS = "70003";
	public static final String CODE_FAMILY_CREATE_ERR = "70004";
	public static final String CODE_FAMILY_HAD_EXISTS = "70005";
	public static final String CODE_FAMILY_NOT_IN = "70006";
	public static final String CODE_FAMILY_IS_HOST = "70007";
	public static final String CODE_FAMILY_NOT_EXISTS = "70008";

	private static final long serialVersionUID = 5995549456960762303L;

	@SerializedName("code")
	private String resultCode;

	@SerializedName("msg")
	private String errMsg;
	
	@SerializedName("bcoin")
	private int coin;

	@SerializedName("httpcode")
	private String httpCode;

	@SerializedName("data")
	private Data data;

	/**
	 * Returns this so a call can be chained, e.g. setting CODE_PARSE_FAIL on a fresh envelope and
	 * passing it on in one expression.
	 */
	public BaseEntity<Data> setResultCode(String resultCode) {
		this.resultCode = resultCode;
		return this;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public Data getData() {
		return data;
	}

	
	/**
	 * Uses CODE_SUCCESS as the receiver, so a null result code gives false instead of throwing.
	 */
	public boolean isSuccess() {
		return CODE_SUCCESS.equals(getResultCode());
	}
	
	public int getCoin() {
		return coin;
	}
}
