/*
 * Baby family group read from JSON: owner uid, invite code, member count, member list and last
 * record time. babyId has no SerializedName, so Gson matches it by field name, and callers can
 * also set it through setBabyId.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BabyFamily extends BaseDataEntity {

	private static final long serialVersionUID = -3491087805846229612L;

	@SerializedName("b_uid")
	private String uid;

	private String babyId;

	@SerializedName("b_invitecode")
	private String inviteCode;

	@SerializedName("count")
	private int count;

	public String getInviteCode() {
		return inviteCode;
	}

	@SerializedName("list")
	private ArrayList<BabyFamilyMember> members;
	
	@SerializedName("last_record_time")
	private long lastRecordTime;

	@SerializedName("br_isadmin")
	private String isAdmin;

	public void setMembers(ArrayList<BabyFamilyMember> members) {
		this.members = members;
	}

	/**
	 * Returns false when this family's uid is null or empty, so an empty uid never matches.
	 * Otherwise it is a plain equals against the argument, which may be null.
	 */
	public boolean isUidOf(String uid) {
		if (TextUtils.isEmpty(this.uid)) {
			return false;
		}
		return this.uid.equals(uid);
	}

	public int getCount() {
		return count;
	}

	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}

	public ArrayList<BabyFamilyMember> getMembers() {
		return members;
	}

	public String getBabyId() {
		return babyId;
	}

	public long getLastRecordTime() {
		return lastRecordTime;
	}

}
