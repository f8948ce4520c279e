/*
 * A third-party ad entry from the system config, holding an id, a name, a description, a show
 * switch and a type number. It also has static strings for the ad key and placement ids. Gson
 * skips static fields, so those constants are never read from JSON.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方广告信息
 */

public class ThirdAdInfo extends BaseDataEntity {
    public static final String AD_APP_KEY = "YOUR_AD_APP_KEY";
    public static final String SPALSH_APP_PLACEMENT_ID = "YOUR_SPLASH_PLACEMENT_ID";
    public static final String MOTHER_BANNER_APP_PLACEMENT_ID = "YOUR_MOTHER_BANNER_PLACEMENT_ID";
    public static final String DAY_APP_PLACEMENT_ID = "YOUR_DAY_PLACEMENT_ID";
    public static final String MOTHER_APP_PLACEMENT_ID = "YOUR_MOTHER_PLACEMENT_ID";

    @SerializedName("ta_id")
    private String id;
    @SerializedName("ta_name")
    private String taName;
    @SerializedName("ta_desc")
    private String taDesc;
    @SerializedName("ta_show")
    private int taShow;
    /**
     * Returned raw by getTaNumber(); this class defines no names for its values.
     */
    @SerializedName("ta_number")
    private int taNumber;

    //是否展示第三方广告
    public int getTaShow() {
        return taShow;
    }

    //获取第三方广告是哪种广告
    public int getTaNumber() {
        return taNumber;
    }
}
