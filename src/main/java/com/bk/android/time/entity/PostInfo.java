/*
 * Holds one forum post as Gson maps it from a JSON object: the post itself, its board and the
 * board's posting rules, the author, baby details, scoring and ranking, and the post's praise,
 * comment and favourite state. Flags that arrive as integer codes become booleans by comparing
 * with one chosen code, so every other code reads as false. Praise state and praise count are also
 * kept in two static maps keyed by post id, and every instance checks these maps before its own
 * fields. As a result, a change set on one copy shows on all copies of the same post. The location
 * is held twice, as JSON text and as a parsed object, and its getter and setter keep the two in
 * step.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PostInfo extends BaseDataEntity {
	private static final long serialVersionUID = -4816432649274815901L;
	@SerializedName("ir_times")
	private String irTime;
	@SerializedName("p_id")
	private String id;
	@SerializedName("pd_id")
	private String postId;
	@SerializedName("b_id")
	private String boardId;
	@SerializedName("b_name")
	private String boardName;
	@SerializedName("cicon")
	private String categoryIconUrl;
	@SerializedName("buid")
	private String boardBuid;
	@SerializedName("pb_seq")
	private int sequence;
	@SerializedName("p_title")
	private String title;
	@SerializedName("p_content")
	private String content;
	@SerializedName("p_reward")
	private String pReward;
	@SerializedName("p_image")
	private int isImage;// 0文字,1图片,2视频
	@SerializedName("p_show")
	private String isShow;// 是否显示0回收站或删除/1正常/2屏蔽且看不见/3屏蔽看得见,普会显示0,1,2
	@SerializedName("p_hot")
	private int isHot;// 是否热帖,0普通/1热 4 VIP 5达人 6 推荐/10热移圈
	@SerializedName("p_top")
	private int isTop;// 是否置顶,0普通/1置顶帖//2版内roll贴
	@SerializedName("p_essence")
	private int isEssence;// 是否精华,0普通/1精华
	@SerializedName("p_isir")
	private String isIr;// 是否主持人评论贴,0普通贴/1评论贴
	@SerializedName("ulevel")
	private int userLevel;// 99（管理员或超管）
	@SerializedName("uid")
	private String uid;
	@SerializedName("uname")
	private String userName;
	@SerializedName("uicon")
	private String userIcon;
	@SerializedName("b_info_type")
	private String boardInfoType;// 板块类型
	@SerializedName("b_type")
	private String boardType;// 板块类型,1, //时间普通贴  2,//AL
								// 3,//AR 4,//AV 5,//AH 6,//新生宝典 7,//美图
	@SerializedName("b_post_type")
	private String boardPostType;// 板块下发贴限制
	@SerializedName("b_list_type")
	private String boardListType;// 板块呈现类型,2,//AL3,//AR4,//AV5,//AH6,//新生宝典7,//美图
	@SerializedName("b_limit_level")
	private int limitLevel;// 发贴等级限制
	@SerializedName("b_limit_re_level")
	private int replyLimitLevel;// 跟贴等级限制
	@SerializedName("bm_list")
	private ArrayList<BabyFamilyMember> boardMasterList;
	@SerializedName("bs_signintime")
	private long boardSignintTime;
	@SerializedName("p_updatetime")
	private long updateTime;
	@SerializedName("p_collect")
	private String pCollect;
	@SerializedName("pc_lasttime")
	private long lastTimeComment;
	@SerializedName("p_createtime")
	private long createTime;
	@SerializedName("collect")
	private int isFavorites;// 是否被收藏，1 为被收藏，2 为未被收藏。
	@SerializedName("comment_count")
	private int commentCount;
	@SerializedName("sendingCode")
	private String sendingCode;
	@SerializedName("localId")
	private String localId;
	@SerializedName("scores")
	private String scores;
	@SerializedName("signTime")
	private String signTime;
	@SerializedName("selectIds")
	private String selectIds;
	@SerializedName("signature")
	private String signature;
	@SerializedName("wid")
	private String wid;
	@SerializedName("p_rcm")
	private int isRecommended;// 专家推荐的帖子，1 为推荐，2 为不推荐
	@SerializedName("p_praises")
	private String pPraises;
	@SerializedName("isvip")
	private int isVip;// 是否为 VIP，1 为是，2 为不是
	@SerializedName("baby_name")
	private String babyName;
	@SerializedName("b_birthday")
	private String babyBrithday;
	@SerializedName("b_sex")
	private String babySex;
	@SerializedName("avg_score")
	private float avgScore;
	@SerializedName("score")
	private float score;
	@SerializedName("score_nums")
	private int scoreNums;
	@SerializedName("rank")
	private int rank;
	@SerializedName("rank_rule")
	private int rankRule;
	@SerializedName("gd_ids")
	private String gdIds;// 该帖子拥有的广点番ID
	@SerializedName("wareInfo")
	private WareInfo wareInfo;
	@SerializedName("storeInfo")
	private StoreInfo storeInfo;
	@SerializedName("gdlist")
	private ArrayList<PostGdInfo> postGdInfos;// 该帖子拥有的广点番
	@SerializedName("location")
	private String locationStr;
	private Location locationInfo;
	@SerializedName("praisers")
	private ArrayList<PraiseUserInfo> praiseUserList;
	@SerializedName("pclist")
	private ArrayList<PostCommentInfo> commentList;
	@SerializedName("rank_score")
	private String rankScore;
	@SerializedName("praisevalue")
	private int praiseValue;
	@SerializedName("hotvalue")
	private int hotValue;
	@SerializedName("praise")
	private int isPraise;
	@SerializedName("collectvalue")
	private int collectValue;
	@SerializedName("p_comment")
	private String comment;
	/**
	 * Static and shared by every PostInfo, keyed by post id. setPraised and setPraiseValue write
	 * here, and isPraised and getPraiseSize read here first, falling back to the instance field
	 * only when the id has no entry. Nothing in this class removes entries, so they outlive the
	 * instances that wrote them.
	 */
	public static HashMap<String, Boolean> sPraiseMap = new HashMap<String, Boolean>();
	public static HashMap<String, Integer> sPraiseSizeMap = new HashMap<String, Integer>();

	/**
	 * Starts a locally created post with the current time: createTime in whole seconds and localId
	 * as the millisecond count in text. For example, 1234567890123 ms gives createTime 1234567890
	 * and localId "1234567890123". When Gson fills the object, values from the JSON replace both.
	 */
	public PostInfo() {
		long currentTimeMillis = System.currentTimeMillis();
		setCreateTime(currentTimeMillis / 1000L);
		localId = String.valueOf(currentTimeMillis);
	}

	/**
	 * Author of one praise, identified by uid; removePraiseUser relies on equality by uid.
	 */
	public static class PraiseUserInfo implements Serializable {

		private static final long serialVersionUID = -1903256840460576182L;

		public PraiseUserInfo() {
		}

		public PraiseUserInfo(String userIcon, String uid) {
			this.userIcon = userIcon;
			this.uid = uid;
		}

		@SerializedName("uicon")
		private String userIcon;

		@SerializedName("uid")
		private String uid;

		/**
		 * 用户头像地址
		 * 
		 * @return
		 */
		public String getUserIcon() {
			return userIcon;
		}

		/**
		 * 用户uid
		 * 
		 * @return
		 */
		public String getUid() {
			return uid;
		}

		/**
		 * Equal when the other object is a PraiseUserInfo with the same uid; otherwise it falls
		 * back to identity from Object. The equals call is made on this.uid, so it must be
		 * non-null.
		 */
		@Override
		public boolean equals(Object o) {
			PraiseUserInfo userInfo = null;
			String uid = null;
			if (o instanceof PraiseUserInfo) {
				userInfo = (PraiseUserInfo) o;
				uid = userInfo.getUid();
			}
			if (this.uid.equals(uid)) {
				return true;
			} else {
				return super.equals(o);
			}
		}
	}

	/**
	 * 帖子id
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 置顶的顺序
	 * 
	 * @return
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * 帖子标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 圈子id
	 * 
	 * @return
	 */
	public String getBoardId() {
		return boardId;
	}

	/**
	 * 圈子名字
	 * 
	 * @return
	 */
	public String getBoardName() {
		return boardName;
	}

	/**
	 * 板块类型
	 * 
	 * @return
	 */
	public String getBoardType() {
		return boardType;
	}

	/**
	 * 用户名字
	 * 
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 用户头像地址
	 * 
	 * @return
	 */
	public String getUserIcon() {
		return userIcon;
	}

	/**
	 * 用户uid
	 * 
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 用户特权等级
	 * 
	 * @return
	 */
	public int getUserLevel() {
		return userLevel;
	}

	/**
	 * 特权用户
	 * 
	 * @return
	 */
	public boolean isSpecialUser() {
		// Only level 99 counts; every other level returns false.
		return this.userLevel == 99;
	}

	/**
	 * 是否精华
	 * 
	 * @return
	 */
	public boolean isEssence() {
		return isEssence == 1;
	}

	/**
	 * 设置是否发送中
	 */
	public void setSendingEnabled(boolean isSending) {
		// Sending is marked by sendingCode being the empty string rather than null. Passing false
		// clears it to null, so either call replaces a code set by setSendingCode.
		if (isSending)
			sendingCode = "";
		else
			sendingCode = null;
	}

	/**
	 * 是否图片帖
	 * 
	 * @return
	 */
	public boolean isImage() {
		return isImage == 1;
	}

	/**
	 * 是否热帖
	 * 
	 * @return
	 */
	public boolean isHot() {
		// Only code 1 counts as hot; the other codes noted on the field, such as 4 or 10, return
		// false.
		return isHot == 1;
	}

	/**
	 * 板块下发贴限制
	 * 
	 * @return
	 */
	public String getBoardPostType() {
		return boardPostType;
	}

	/**
	 * String.valueOf turns a null localId into the text "null" instead of returning null.
	 */
	public String getLocalId() {
		return String.valueOf(localId);
	}

	/**
	 * 帖子id
	 * 
	 * @return
	 */
	public String getPostId() {
		return postId;
	}

	public String getBoardInfoType() {
		return boardInfoType;
	}

	public ArrayList<BabyFamilyMember> getBoardMasterList() {
		return boardMasterList;
	}

	public String getContent() {
		return content;
	}

	/**
	 * createTime is stored in seconds, and multiplying by 1000 gives milliseconds; for example,
	 * 1234567890 becomes 1234567890000.
	 */
	public long getCreateTimeMillis() {
		return createTime * 1000L;
	}

	/**
	 * lastTimeComment is also in seconds and is converted the same way.
	 */
	public long getLastCommentTimeMillis() {
		return lastTimeComment * 1000L;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Code 1 means favourited and 2 means not; 0, the default when the key is absent, also reads
	 * as false.
	 */
	public boolean isFavorites() {
		return isFavorites == 1;
	}

	public int getUserRelation() {
		return userRelation;
	}

	public int getUserRole() {
		return userRole;
	}

	public String getCategoryIconUrl() {
		return categoryIconUrl;
	}

	@SerializedName("frelation")
	private int userRelation;// 0：朋友，1：宝宝
	@SerializedName("urole")
	private int userRole;// 0:群众 1:mm 2:pp

	public String getSelectIds() {
		return selectIds;
	}

	public String getSignTime() {
		return signTime;
	}

	public String getSignature() {
		return signature;
	}

	public String getWid() {
		return wid;
	}

	public boolean isRecommended() {
		return isRecommended == 1;
	}

	public int getIsRecommended() {
		return isRecommended;
	}

	public int getHotValue() {
		return hotValue;
	}

	public int getLimitLevel() {
		return limitLevel;
	}

	public int getReplyLimitLevel() {
		return replyLimitLevel;
	}

	/**
	 * A value stored in sPraiseMap for this id wins over the isPraise field, so a praise toggled
	 * through any instance of the same post shows here. Only when there is no entry does code 1
	 * mean praised.
	 */
	public boolean isPraised() {
		Boolean b = sPraiseMap.get(id);
		if (b != null) {
			return b.booleanValue();
		} else {
			return isPraise == 1;
		}
	}

	/**
	 * 获得点赞数
	 * 
	 * @return
	 */
	public int getPraiseSize() {
		// Same lookup order as isPraised: the shared count for this id if one was set, else
		// praiseValue from the server.
		Integer i = sPraiseSizeMap.get(id);
		if (i != null) {
			return i.intValue();
		} else {
			return praiseValue;
		}
	}

	public boolean isVip() {
		return isVip == 1;
	}

	public String getBabyName() {
		return babyName;
	}

	public String getBabyBirthday() {
		return babyBrithday;
	}

	public String getBabySex() {
		return babySex;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public float getScore() {
		return score;
	}

	public int getScoreNums() {
		return scoreNums;
	}

	public int getRank() {
		return rank;
	}

	public int getRankRule() {
		return rankRule;
	}

	public int getIsImage() {
		return isImage;
	}

	public String getPReward() {
		return pReward;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public Location getLocationInfo() {
		// Parses locationStr on the first call and caches the result. If the text is empty or
		// fails to parse, locationInfo stays null, so a later call tries again.
		if (locationInfo == null && !TextUtils.isEmpty(locationStr)) {
			try {
				locationInfo = new Gson().fromJson(locationStr, Location.class);
			} catch (Exception e) {
				locationInfo = null;
			}
		}
		return locationInfo;
	}

	public ArrayList<PostGdInfo> getPostGdInfos() {
		return postGdInfos;
	}

	public ArrayList<PraiseUserInfo> getPraiseUserList() {
		return praiseUserList;
	}

	public ArrayList<PostCommentInfo> getCommentList() {
		return commentList;
	}

	public int getCollectValue() {
		return collectValue;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setSendingCode(String sendingCode) {
		this.sendingCode = sendingCode;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public void setSelectIds(String selectIds) {
		this.selectIds = selectIds;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public void setBoardType(String val) {
		boardType = val;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public void setBoardName(String val) {
		this.boardName = val;
	}
	
	public void setBoardInfoType(String val) {
		this.boardInfoType = val;
	}
	
	public void setBoardListType(String val) {
		this.boardListType = val;
	}
	
	public void setBoardPostType(String val) {
		this.boardPostType = val;
	}

	public void setBoardMasterList(ArrayList<BabyFamilyMember> val) {
		this.boardMasterList = val;
	}
	
	public void setUserRelation(int userRelation) {
		this.userRelation = userRelation;
	}
	
	public void setLimitLevel(int val) {
		this.limitLevel = val;
	}
	
	public void setReplyLimitLevel(int val) {
		this.replyLimitLevel = val;
	}

	/**
	 * 插入点赞人员到list的指定位置
	 * 
	 * @param index
	 * @param info
	 */
	public void insertPraiseUser(int index, PraiseUserInfo info) {
		// The list is created on the first insert, so it may be null until then. index must lie
		// between 0 and the list size inclusive, or ArrayList throws IndexOutOfBoundsException;
		// index 0 puts the user first.
		if (praiseUserList == null)
			praiseUserList = new ArrayList<PostInfo.PraiseUserInfo>();
		praiseUserList.add(index, info);
	}

	/**
	 * 移除点赞人员
	 * 
	 * @param info
	 */
	public void removePraiseUser(PraiseUserInfo info) {
		// ArrayList.remove calls info.equals on each entry, so it removes the first entry with the
		// same uid even if that entry is a different object. A null list is left as it is.
		if (praiseUserList != null)
			praiseUserList.remove(info);
	}

	public void setLocationInfo(Location info) {
		this.locationInfo = info;
		// Stores the JSON form of the object in locationStr so both stay in step; clearing the
		// object clears the text too.
		if (locationInfo != null) {
			locationStr = new Gson().toJson(locationInfo);
		} else {
			locationStr = null;
		}
	}

	public void setTitle(String val) {
		title = val;
	}

	public void setPraised(boolean val) {
		// Puts the value in the shared map first so every instance with this id sees it, then sets
		// the field to 1 for praised and 2 for not.
		sPraiseMap.put(id, val);
		this.isPraise = val ? 1 : 2;
	}

	public void setPraiseValue(int val) {
		// Shared count for this id, read back by getPraiseSize.
		sPraiseSizeMap.put(id, val);
		this.praiseValue = val;
	}

	public void setFavorites(boolean val) {
		// 1 and 2 match the codes that isFavorites reads.
		this.isFavorites = val ? 1 : 2;
	}

	public void setCommentList(ArrayList<PostCommentInfo> val) {
		this.commentList = val;
	}

	public void setCollectValue(int val) {
		this.collectValue = val;
	}

	public void setCommentCount(int val) {
		this.commentCount = val;
	}

	public void setAvgScore(float val) {
		this.avgScore = val;
	}

	public void setScoreNums(int val) {
		this.scoreNums = val;
	}

	public void setSequence(int val) {
		this.sequence = val;
	}

	public void setPostId(String val) {
		this.postId = val;
	}

	public void setCreateTime(long val) {
		this.createTime = val;
	}

	public void setLastTimeComment(long val) {
		this.lastTimeComment = val;
	}

}
