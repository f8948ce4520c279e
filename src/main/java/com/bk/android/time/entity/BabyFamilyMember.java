/*
 * Member of a baby's family read from JSON, with visit, praise and comment counters, relation data
 * and an admin flag. Setters let callers fill or update a member locally.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BabyFamilyMember extends BaseDataEntity {

	private static final long serialVersionUID = 9091936492154849472L;

	@SerializedName("bbr_comments")
	private int commentCount;// 入住宝宝的可以评论数
	@SerializedName("bbr_praises")
	private int praiseCount;

	@SerializedName("br_lastvisit")
	private long lastVisitTime;

	@SerializedName("br_id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("uname")
	private String name;

	@SerializedName("uicon")
	private String icon;

	@SerializedName("b_id")
	private String babyId;

	@SerializedName("br_relation")
	private String relation;

	@SerializedName("br_relationname")
	private String relationName;

	@SerializedName("b_name")
	private String babyName;

	@SerializedName("br_isadmin")
	private String isAdmin;

	@SerializedName("br_visits")
	private int visitCount;// 宝宝记录总访问人数

	public String getBabyId() {
		return babyId;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void setLastVisitTime(long lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getIcon() {
		return icon;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getRelation() {
		return relation;
	}

	/**
	 * Uses the custom relation name only when relation is exactly "10000" and that name is
	 * non-empty. For example, relation "10000" with relationName "X" returns "X". Any other
	 * relation, or an empty relationName, returns name.
	 */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(relationName)
				&& "10000".equals(relation)) {
			return relationName;
		}
		return name;
	}

	/**
	 * Admin only when the raw flag is exactly "1"; null or any other text means not admin.
	 */
	public boolean isAdminMember() {
		return "1".equals(isAdmin);
	}

	public int getVisitCount() {
		return visitCount;
	}

	/**
	 * Stored in seconds as received and returned in milliseconds, so 1500 becomes 1500000.
	 * setLastVisitTime stores its argument unchanged, so it expects seconds.
	 */
	public long getLastVisitTime() {
		return lastVisitTime * 1000L;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
