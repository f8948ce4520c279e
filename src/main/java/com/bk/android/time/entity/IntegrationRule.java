/*
 * Gson-mapped reward rule entry. It holds name, description, points, icon, type, url and status,
 * all as strings, plus a list of detail lines. It declares no accessors, and Gson fills the fields
 * by reflection from the matching keys.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 积分规则
 */
public class IntegrationRule extends BaseDataEntity {
    private static final long serialVersionUID = 5507783662737996725L;
    @SerializedName("name")
    private String name;//奖励项名称
    @SerializedName("desc")
    private String desc;//奖励项描述
    @SerializedName("bcoin")
    private String point;//获得的积分
    @SerializedName("icon")
    private String icon;//奖励项icon
    @SerializedName("type")
    private String type;//获得途径
    @SerializedName("url")
    private String url;//获得途径对应的url
    @SerializedName("status")
    private String status;//任务状态
    @SerializedName("content")
    private ArrayList<String> content;//奖励项详细描述
}
