/*
 * Baby profile read from JSON, with helpers for sex codes, timestamps and equality. Update time is
 * kept in seconds: setUpdataTime divides milliseconds by 1000 and getUpdataTime multiplies back.
 * equals compares six profile fields when the objects are not identical, and hashCode hashes the
 * same six.
 */
package com.bk.android.time.entity;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

public class BabyInfo extends BaseDataEntity {
	private static final long serialVersionUID = 2302197563845045398L;

	/**
	 * Sex codes stored in sex; isMale and setMaleFlag convert between them and a boolean.
	 */
	public final static String SAX_WOMAN = "2";
	public final static String SAX_MAN = "1";

	@SerializedName("b_id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("b_name")
	private String name;
	/**
	 * Starts as the male code, so a JSON reply without b_sex reads as male.
	 */
	@SerializedName("b_sex")
	private String sex = SAX_MAN;
	@SerializedName("b_birthday")
	private String brithday;

	@SerializedName("b_icon")
	private String iconUrl;

	@SerializedName("b_cover")
	private String coverUrl;

	@SerializedName("b_height")
	private float height;

	@SerializedName("b_weight")
	private float weight;

	@SerializedName("b_updatetime")
	private long updataTime;

	@SerializedName("br_relation")
	private String relation;
	@SerializedName("b_invitecode")
	private String inviteCode;

	@SerializedName("br_relationname")
	private String relationName;

	@SerializedName("br_count")
	private int recordCount;// 总日记数

	/**
	 * Not part of equals, hashCode or copyFrom.
	 */
	private boolean isAdded;
	
	/**
	 * Null-aware comparison: two nulls are equal, and null never equals a non-null value.
	 * Otherwise it uses String.equals.
	 */
	private boolean isSameValue(String babyField, String value) {
		if (babyField != null) {
			return babyField.equals(value);
		}
		return babyField == value;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * Takes milliseconds and keeps whole seconds, e.g. 12345 is stored as 12, so sub-second
	 * precision is dropped.
	 */
	public void setUpdataTime(long updataTime) {
		this.updataTime = updataTime / 1000L;
	}

	/**
	 * Null is ignored. It copies thirteen fields through their setters, leaving relationName and
	 * isAdded as they were. Update time goes through getUpdataTime and setUpdataTime, so it is
	 * multiplied by 1000 and divided back, which leaves the stored seconds unchanged.
	 */
	public void copyFrom(BabyInfo info) {
		if (info == null) {
			return;
		}
		setId(info.getId());
		setUid(info.getUid());
		setName(info.getName());
		setIconUrl(info.getIconUrl());
		setSex(info.getSex());
		setBrithday(info.getBrithday());
		setHeight(info.getHeight());
		setWeight(info.getWeight());
		setUpdataTime(info.getUpdataTime());
		setRecordCount(info.getRecordCount());
		setRelation(info.getRelation());
		setInviteCode(info.getInviteCode());
		setCoverUrl(info.getCoverUrl());
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public boolean isAdded() {
		return isAdded;
	}

	public String getId() {
		return id;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMaleFlag(boolean isMale) {
		this.sex = isMale ? SAX_MAN : SAX_WOMAN;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * 判断是否我的宝宝
	 */
	public boolean isUidOf(String uid) {
		// Requires this baby's uid to be set, since it calls equals on it directly.
		return this.uid.equals(uid);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isMale() {
		return SAX_MAN.equals(sex);
	}

	/**
	 * Identity is checked first through super. Otherwise another BabyInfo is equal when birthday,
	 * icon URL, cover URL, id, name and sex all match, so height, weight, counts and relation are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		if (!equals && o instanceof BabyInfo) {
			BabyInfo info = (BabyInfo) o;
			equals = isSameValue(brithday, info.brithday)
					&& isSameValue(iconUrl, info.iconUrl)
					&& isSameValue(coverUrl, info.coverUrl)
					&& isSameValue(id, info.id) && isSameValue(name, info.name)
					&& isSameValue(sex, info.sex);
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the six fields compared in equals, so profiles that are equal by value
		// share a hash.
		return Arrays.hashCode(new Object[] { brithday, iconUrl, coverUrl, id, name, sex });
	}

	public String getSex() {
		return sex;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public float getHeight() {
		return height;
	}

	public void setRelation(String relation) {
		this.relation = relation;

	}

	public float getWeight() {
		return weight;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public long getUpdataTime() {
		return updataTime * 1000L;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getRelation() {
		return relation;
	}

	public String getRelationName() {
		return relationName;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String getInviteCode() {
		return inviteCode;
	}
}
