/*
 * Holds one server message that Gson fills from JSON through the SerializedName keys. It carries
 * an action code and an action payload that tell the caller where the message leads. The read and
 * VIP flags are stored as ints and exposed as booleans, and the creation time is scaled by 1000
 * when read.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能: 消息
 */
public class ServerMessageInfo extends BaseDataEntity {

    /**
     * Values a caller compares against getAction(). The numbering skips 6 and 12 to 16, so an
     * action code outside this set has no named constant here.
     */
    public static final int ACTION_POST_INFO = 1;//情报信息，详情
    public static final int ACTION_BOARD_INFO = 2;//看板id
    public static final int ACTION_NEWS = 3;//情报列表
    public static final int ACTION_INTERIOR_URL = 4;//内部浏览器
    public static final int ACTION_EXTERNAL_URL = 5;//外网浏览器
    public static final int ACTION_BABY_NEW_RECORD = 7;//宝宝新章使用
    public static final int ACTION_BABY_SPACE_NEW_MEMBER = 8;//宝宝空间新成员
    public static final int ACTION_BABY_NEW_COMMENT = 9;//宝宝新回应
    public static final int ACTION_BABY_NEW_PRAISE = 10;//宝宝新赞
    public static final int ACTION_BABY_ALBUM_TEMPLET = 11; //宝宝相册模板
    public static final int ACTION_ORDER_DETAILS = 17; //订单详情
    public static final int ACTION_USERHOME = 18; //用户页面详情

    private static final long serialVersionUID = 5773070260499714904L;

    @SerializedName("b_id")
    private String babyId;

    @SerializedName("um_id")
    private int id;

    @SerializedName("um_to_uid")
    private String umToUid;

    @SerializedName("um_title")
    private String title; // 消息标题

    @SerializedName("um_content")
    private String content; // 消息文字

    @SerializedName("um_action")
    private int action;

    @SerializedName("um_action_data")
    private String actionData;

    @SerializedName("um_createtime")
    private long createtime;

    @SerializedName("br_mix")
    private String mixContent;

    @SerializedName("uname")
    private String userName;

    @SerializedName("uicon")
    private String userIcon;

    /**
     * Only 1 counts as read in isStatus(). setStatus() writes 1 or 2, while a missing JSON key
     * leaves 0.
     */
    @SerializedName("um_status")
    private int status;// 1 已读 2未读

    @SerializedName("isvip")
    private int isVip;// 会员标识

    @SerializedName("uid")
    private String userId;

    /**
     * Writes 1 for true and 2 for false, so a value set here comes back unchanged from isStatus().
     */
    public void setStatus(boolean status) {
        this.status = status ? 1 : 2;
    }

    /**
     * Any value other than 1 reads as not VIP, including 0 from a missing key.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public String getContent() {
        return content;
    }

    /**
     * Multiplies the stored value by 1000 in long arithmetic, so a stored 1500000000 returns
     * 1500000000000.
     */
    public long getCreateTime() {
        return createtime * 1000;
    }

    /**
     * True only for 1. Both 2 and 0 read as false.
     */
    public boolean isStatus() {
        return status == 1;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getAction() {
        return action;
    }

    public String getActionData() {
        return actionData;
    }

    public String getMixContent() {
        return mixContent;
    }

    public String getBabyId() {
        return babyId;
    }
}
