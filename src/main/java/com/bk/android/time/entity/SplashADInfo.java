/*
 * A splash-screen ad record that Gson fills with a display window, a duration, an image, a title,
 * an action payload and a description. It also holds per-platform show and click counters. Both
 * window times are scaled by 1000 when read, while the update time has no getter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 闪屏广告数据
 */

public class SplashADInfo extends BaseDataEntity {


    private static final long serialVersionUID = 6767234913301999506L;
    @SerializedName("ad_id")
    private String adId;//广告id

    /**
     * Holds the raw value; getAdStartShowtime() multiplies it by 1000 when read.
     */
    @SerializedName("ad_start_showtime")
    private long adStartShowtime;//广告开始展示时间

    @SerializedName("ad_end_showtime")
    private long adEndShowtime;//广告结束展示时间

    @SerializedName("ad_show_second")
    private int adShowSecond;//广告展示秒数

    @SerializedName("ad_image")
    private String adImage;//广告图

    @SerializedName("ad_title")
    private String adTitle;//广告标题

    @SerializedName("ad_action_data")
    private String adActionData;//广告消息的actionData

    @SerializedName("ad_desc")
    private String adDesc;//广告描述

    /**
     * Gson matches this key character for character, so editing its spelling would stop this
     * counter from being filled.
     */
    @SerializedName("ad_adnroid_show_count")
    private int adANShowCount;//android平台下广告展示数已完成

    @SerializedName("ad_android_click_count")
    private int adANClickCount;//android平台下广告展示点击数已完成

    @SerializedName("ad_ios_show_count")
    private int adIosShowCount;//ios平台下广告展示数已完成

    @SerializedName("ad_ios_click_count")
    private int adIosClickCount;//ios平台下广告展示点击数已完成

    @SerializedName("ad_updatetime")
    private long adUpdatetime;//广告更新时间

    public String getAdId() {
        return adId;
    }

    /**
     * A stored 1600000000 returns 1600000000000. The end-time getter scales the same way, so the
     * two bounds compare directly.
     */
    public long getAdStartShowtime() {
        return adStartShowtime * 1000;
    }

    public long getAdEndShowtime() {
        return adEndShowtime * 1000;
    }

    /**
     * Widens the int field to long without scaling, unlike the two window-time getters.
     */
    public long getAdShowSecond() {
        return adShowSecond;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdActionData() {
        return adActionData;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public int getAdANClickCount() {
        return adANClickCount;
    }

    public int getAdANShowCount() {
        return adANShowCount;
    }

    public int getAdIosClickCount() {
        return adIosClickCount;
    }

    public int getAdIosShowCount() {
        return adIosShowCount;
    }

}
