/*
 * Ranking list of RankPopInfo entries with one extra total, the rater count from key score_nums.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RankPopList extends BaseListEntity<RankPopInfo> {

	private static final long serialVersionUID = 1452015904067205197L;
	
	@SerializedName("score_nums")
	private int scoreNums; 
	
	public int getScoreNums() {
		return scoreNums;
	}
}
