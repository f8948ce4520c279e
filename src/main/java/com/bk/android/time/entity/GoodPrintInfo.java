/*
 * Gson-mapped holder that pairs a jsonurl string with PinfoData and GoodInfo objects. It only
 * exposes them through read-only getters and never sets or checks them.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class GoodPrintInfo extends BaseDataEntity {
    private static final long serialVersionUID = -544570002731280987L;
    @SerializedName("jsonurl")
    private String jsonurl;
    @SerializedName("pinfo")
    private PinfoData pinfo;

    @SerializedName("ginfo")
    private GoodInfo goodInfo;

    public String getJsonurl() {
        return jsonurl;
    }

    public PinfoData getPinfo() {
        return pinfo;
    }

    public GoodInfo getGoodInfo() {
        return goodInfo;
    }
}
