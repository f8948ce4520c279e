/*
 * A shop record that Gson fills with a name, a description, an icon and an address. The id and uid
 * fields have no getters in this class.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：店铺信息实体类
 */
public class StoreInfo extends BaseDataEntity {
    private static final long serialVersionUID = -272454022282979527L;

    @SerializedName("sid")
    private String id;

    @SerializedName("sname")
    private String name;//店铺名称

    @SerializedName("sdesc")
    private String desc;//简介

    @SerializedName("sicon")
    private String icon;//icon

    /**
     * Returned as stored by getUrl(); nothing here checks its form.
     */
    @SerializedName("surl")
    private String url;//商店地址


    @SerializedName("uid")
    private String uid;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
