/*
 * Header of a recommendation feed: a list of subjects under key list and one baby tip under key
 * babytips, each null when its key is absent.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendHeaderInfo extends BaseDataEntity {

	private static final long serialVersionUID = 2526554249810341992L;

	@SerializedName("list")
	private ArrayList<SubjectInfo> list;

	@SerializedName("babytips")
	private BabyTipInfo babyTips;

	public ArrayList<SubjectInfo> getList() {
		return list;
	}

	public BabyTipInfo getBabyTips() {
		return babyTips;
	}

}
