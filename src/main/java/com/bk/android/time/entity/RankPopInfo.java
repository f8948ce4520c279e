/*
 * One entry in a ranking of scored posts: the post id, its author and the author's baby, the post
 * text, the score given, the average score, the number of raters, the author's level and the place
 * in the ranking. Only score, average score and rater count have setters, so only those three can
 * be changed after loading. Everything else stays as received.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RankPopInfo extends BaseDataEntity {

	private static final long serialVersionUID = -4112679641573322006L;

	@SerializedName("p_id")
	private String id;

	@SerializedName("uid")
	private String userId;// 用户id

	@SerializedName("uname")
	private String userName;// 用户名

	@SerializedName("uicon")
	private String userIcon;// 用户图标

	@SerializedName("b_name")
	private String babyName;// 宝宝名字

	@SerializedName("b_birthday")
	private String babyBirthday;// 宝宝生日

	@SerializedName("b_sex")
	private String babySex;// 宝宝性别

	@SerializedName("p_content")
	private String content;// 帖子内容

	/**
	 * A whole number here, while avgScore is a float.
	 */
	@SerializedName("score")
	private int score;// 分数

	@SerializedName("people")
	private String gradeNum;

	@SerializedName("avg_score")
	private float avgScore;// 平均分

	@SerializedName("score_nums")
	private int scoreNums;// 打分人数

	@SerializedName("ulevel")
	private int userLevel;// 用户等级

	/**
	 * Place in the ranking as received; nothing in this class computes it.
	 */
	@SerializedName("ranking")
	private int ranking;// 排行数

	public String getId() {
		return id;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setScoreNums(int scoreNums) {
		this.scoreNums = scoreNums;
	}

	public int getRanking() {
		return ranking;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getContent() {
		return content;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public int getScoreNums() {
		return scoreNums;
	}

	public String getBabySex() {
		return babySex;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public int getUserLevel() {
		return userLevel;
	}
}
