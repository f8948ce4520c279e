/*
 * Gson-mapped record of one growth tool, read from keys prefixed gt_ plus bid and uid. Only the
 * id, title, image, type and Android parameter have getters. The age, sex, order, minimum-version,
 * counter and show fields are filled by Gson, but this class never reads them.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class GrowthTools extends BaseDataEntity {

    @SerializedName("gt_id")
    private String gtId;
    @SerializedName("gt_title")
    private String gtTitle;
    @SerializedName("gt_image")
    private String gtImage;
    @SerializedName("gt_desc")
    private String gtDesc;
    @SerializedName("gt_type")
    private int gtType;
    @SerializedName("gt_android_param")
    private String gtAndroidParam;
    @SerializedName("gt_ios_param")
    private String gtIosParam;
    @SerializedName("gt_age")
    private int gtAge;  //适应年龄
    @SerializedName("gt_sex")
    private int gtSex;//: 性别限制
    @SerializedName("gt_order")
    private int gtOrder;
    @SerializedName("gt_min_android")
    private int gtMinAndroid;
    @SerializedName("gt_min_ios")
    private int gtMinIos;
    @SerializedName("gt_android_click_count")
    private int gtAndroidClickCount;
    /**
     * Gson reads this field from the key exactly as written here, gt_adnroid_show_count. If the
     * annotation is changed, data under this key no longer reaches the field, and it stays 0.
     */
    @SerializedName("gt_adnroid_show_count")
    private int gtAndroidShowCount;
    @SerializedName("gt_ios_click_count")
    private int gtIosClickCount;
    @SerializedName("gt_ios_show_count")
    private int gtIosShowCount;
    @SerializedName("gt_show")
    private int gtShow;
    @SerializedName("bid")
    private String bid;
    @SerializedName("uid")
    private String uid;

    public String getGtId() {
        return gtId;
    }

    public String getGtImage() {
        return gtImage;
    }

    public String getGtTitle() {
        return gtTitle;
    }

    public int getGtType() {
        return gtType;
    }

    public String getGtAndroidParam() {
        return gtAndroidParam;
    }
}
