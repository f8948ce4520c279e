/*
 * Gson-mapped points task read from keys prefixed bt_, with an optional list of sub-steps held as
 * IntegrationRulesStep objects. The TYPE_ constants name the values expected in type. The H_TYPE_
 * constants name the values expected in htype, and hurl carries the extra value that goes with the
 * chosen htype. Outside code reads every field through getters and has no way to set them.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 积分规则
*/
public class IntegrationRules extends BaseDataEntity {

    private static final long serialVersionUID = 3096926304904606068L;

    /**
     * Candidate values for type, read from bt_type. This class stores whatever number arrives and
     * does not check it against them.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_REPEATEDLY = 2;
    public static final int TYPE_INFINITE = 3;

    /**
     * Candidate values for htype, read from bt_htype. As with type, the number is kept raw and is
     * not checked.
     */
    public static final int H_TYPE_SIGN_IN = 1;    //每日登陆
    public static final int H_TYPE_PERFECT_PERSON = 2;//完善个人信息
    public static final int H_TYPE_PERFECT_BABY = 3;//完善孩子信息
    public static final int H_TYPE_INPUT_INVITATION = 4;//输入邀请码
    public static final int H_TYPE_SHARE_CONTENT = 5;//分享内容
    public static final int H_TYPE_SEND_POST = 6;//发帖
    public static final int H_TYPE_REPLY_POST = 7;//回复
    public static final int H_TYPE_INVITATION = 8;//邀请会员注册
    public static final int H_TYPE_URL = 9;//查看网页
    public static final int H_TYPE_SHARE_APP = 10;//分享应用
    public static final int H_TYPE_SHARE_URL = 11;//分享网页

    @SerializedName("bt_id")
    private String id;
    @SerializedName("bt_name")
    private String name;
    @SerializedName("bt_bcoin")
    private int bcoin;//获得的积分
    @SerializedName("bt_desc")
    private String desc;//奖励项描述
    @SerializedName("bt_icon")
    private String icon;//奖励项icon

    @SerializedName("bt_type")
    private int type;//获得项规则类型

    /**
     * Primitive int, so it stays 0 when the bt_daytimes key is absent from the JSON.
     */
    @SerializedName("bt_daytimes")
    private int daytimes;//每天有效次数

    @SerializedName("bt_htype")
    private int htype;//点击行为的类别

    @SerializedName("bt_hurl")
    private String hurl;//htype对应的字段值

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public int getDaytimes() {
        return daytimes;
    }

    public int getHtype() {
        return htype;
    }

    public String getHurl() {
        return hurl;
    }

    /**
     * Completion flag read from finish. getFinish returns the raw int rather than a boolean, and
     * it is 0 when the key is missing.
     */
    @SerializedName("finish")
    private int finish;//是否已完成

    public int getFinish() {
        return finish;
    }

    /**
     * Stays null when the record has no step key, so callers of getSteps must check for null
     * before iterating.
     */
    @SerializedName("step")
    private ArrayList<IntegrationRulesStep> steps;

    public ArrayList<IntegrationRulesStep> getSteps() {
        return steps;
    }

    /**
     * One sub-step of a task: its own bts_id, the owning task's bt_id and a description. It is
     * Serializable with its own serialVersionUID, and only the description has a getter.
     */
    public static class IntegrationRulesStep implements Serializable {

        private static final long serialVersionUID = -3798134451544958202L;
        @SerializedName("bts_id")
        private String sid;//子步骤id
        @SerializedName("bt_id")
        private String id;//所属任务id
        @SerializedName("bts_des")
        private String desc;//奖励子项描述

        public String getDesc() {
            return desc;
        }
    }
}
