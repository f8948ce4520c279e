/*
 * One comment on a post, read from JSON, with author details, an optional parent comment it
 * replies to, and the post it belongs to. Yes/no fields are stored as ints where 1 means true and
 * setters write 2 for false, and createTime is multiplied by 1000 when read. Praise state and
 * praise count also go into two static maps keyed by comment id, shared by all instances, and
 * those maps take priority over the JSON values. So a change made through one object shows up on
 * every other object with the same id.
 */
package com.bk.android.time.entity;

import com.bk.android.time.ui.activiy.RewardInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class PostCommentInfo extends BaseDataEntity {
    private static final long serialVersionUID = 1564199788044229192L;

    @SerializedName("b_birthday")
    private String babyBrithday;
    @SerializedName("baby_name")
    private String babyName;
    @SerializedName("b_sex")
    private String babySex;
    @SerializedName("pc_id")
    private String id;
    @SerializedName("pc_content")
    private String content;
    /**
     * isFloor() tests for 1, so the default 0 and the 2 written by setIsFloor(false) both read as
     * false.
     */
    @SerializedName("pc_isfloor")
    private int isFloor;
    @SerializedName("pc_createtime")
    private long createTime;
    @SerializedName("pc_show")
    private String isShow;
    @SerializedName("uid")
    private String uid;
    @SerializedName("uname")
    private String userName;
    @SerializedName("uicon")
    private String userIcon;
    @SerializedName("pc_floor")
    private int floor;
    /**
     * Nested comment parsed from the "reply" object; getParentId returns null when it is absent.
     */
    @SerializedName("reply")
    private PostCommentInfo parent;
    @SerializedName("p_id")
    private String pid;
    @SerializedName("praise")
    private int isPraise;
    @SerializedName("praisevalue")
    private int praiseValue;
    @SerializedName("p_reward")
    private int rewardNum;
    @SerializedName("p_reward_list")
    private ArrayList<RewardInfo> rewardInfoList;
    @SerializedName("signature")
    private String signature;
    @SerializedName("um_status")
    private int status;
    @SerializedName("urole")
    private int userRole;
    @SerializedName("ulevel")
    private int userLevel;
    @SerializedName("isvip")
    private int isVip;
    @SerializedName("collect")
    private int collect;
    /**
     * Set from the clock when the object is built, so two comments created in the same millisecond
     * get the same value. getLocalId returns it as a string.
     */
    @SerializedName("localId")
    private long localId = System.currentTimeMillis();
    @SerializedName("postinfo")
    private PostInfo postInfo;
    @SerializedName("storeInfo")
    private StoreInfo storeInfo;
    /**
     * Filled only by setPraised and setPraiseValue. Once an id is present, isPraised and
     * getPraiseSize ignore the praise and praisevalue fields of every instance with that id.
     */
    private static HashMap<String, Boolean> sPraiseMap = new HashMap<String, Boolean>();
    private static HashMap<String, Integer> sPraiseSizeMap = new HashMap<String, Integer>();

    /**
     * Writes the shared map before the field, so the new count also reaches other instances with
     * this id. HashMap accepts a null id, so all comments with a null id share one entry.
     */
    public void setPraiseValue(int praiseValue) {
        sPraiseSizeMap.put(this.id, praiseValue);
        this.praiseValue = praiseValue;
    }

    public void setParent(PostCommentInfo parent) {
        this.parent = parent;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Any true gives 1 and any false gives 2, matching the 1 test in isFloor().
     */
    public void setIsFloor(boolean isFloor) {
        if (isFloor) {
            this.isFloor = 1;
        } else {
            this.isFloor = 2;
        }
    }

    public boolean isVip() {
        return isVip == 1;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the boolean under this id for every instance, then sets the local field to 1 or 2 so
     * it agrees.
     */
    public void setPraised(boolean praised) {
        sPraiseMap.put(this.id, praised);
        isPraise = praised ? 1 : 2;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Uses the same 1/2 encoding in the um_status field, which isApproved reads.
     */
    public void setApproved(boolean approved) {
        status = approved ? 1 : 2;
    }

    public String getLocalId() {
        return String.valueOf(this.localId);
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getFloor() {
        return floor;
    }

    /**
     * createtime 1700 gives 1700000 after the multiply by 1000.
     */
    public long getCreateTime() {
        return createTime * 1000L;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public PostCommentInfo getParent() {
        return parent;
    }

    public String getParentId() {
        return parent != null ? parent.getId() : null;
    }

    public boolean isFloor() {
        return isFloor == 1;
    }

    /**
     * The shared map wins when it has this id. For example, JSON praise 2 plus an earlier
     * setPraised(true) on any instance with the same id gives true; otherwise only a praise value
     * of 1 counts.
     */
    public boolean isPraised() {
        Boolean b = sPraiseMap.get(this.id);
        return b != null ? b : isPraise == 1;
    }

    /**
     * Same priority as isPraised: a count stored through setPraiseValue overrides the praisevalue
     * from JSON.
     */
    public int getPraiseSize() {
        Integer i = sPraiseSizeMap.get(this.id);
        return i != null ? i : praiseValue;
    }

    public String getBabyBirthday() {
        return this.babyBrithday;
    }

    public boolean isApproved() {
        return status == 1;
    }

    /**
     * Returns an empty string, not null, when the comment has no postinfo object.
     */
    public String getPostSummary() {
        return postInfo != null ? postInfo.getTitle() : "";
    }

    public int getUserLevel() {
        return userLevel;
    }

    public boolean isSuperUser() {
        return userLevel == 99;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getSignature() {
        return signature;
    }

}
