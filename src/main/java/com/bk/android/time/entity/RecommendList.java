/*
 * Recommendation feed page: RecommendInfo items from the base list entity, plus a separate list of
 * topics from key topiclist.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendList extends BaseListEntity<RecommendInfo> {
	
	@SerializedName("topiclist")
	private ArrayList<TopicInfo> topicList;
	
	private static final long serialVersionUID = 1856958281693171438L;

	public ArrayList<TopicInfo> getTopicList() {
		return topicList;
	}
}
