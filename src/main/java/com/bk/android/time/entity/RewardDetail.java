/*
 * One reward entry, mapped by its JSON field names, with a nested PostInfo parent. Only some
 * fields have getters: uid, uname, uicon, the coin string, the VIP flag and the creation time. The
 * remaining fields are filled only by deserialization and are not read here.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class RewardDetail extends BaseDataEntity {

    @SerializedName("rw_id")
    private String rwId;

    @SerializedName("vg_id")
    private String vgId;

    @SerializedName("frelation")
    private String frelation;

    @SerializedName("uname")
    private String uname;

    @SerializedName("rw_cuid")
    private String rwCuid;

    @SerializedName("pinfo")
    private PostInfo parent;

    @SerializedName("uid")
    private String uid;

    @SerializedName("uicon")
    private String uicon;

    /**
     * isVip reports true only for 1.
     */
    @SerializedName("isvip")
    private int isVip;

    @SerializedName("rw_coins")
    private String rwCoins;

    @SerializedName("rw_type")
    private String rwType;

    /**
     * Stored in seconds. getCreateTime returns milliseconds, so 1500 becomes 1500000.
     */
    @SerializedName("rw_createtime")
    private long rwCreatetime;

    @SerializedName("rw_cid")
    private String rwCid;

    /**
     * @return the parent
     */
    public PostInfo getParent() {
        return parent;
    }

    public boolean isVip() {
        return isVip == 1;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @return the rwCreatetime
     */
    public long getCreateTime() {
        return rwCreatetime * 1000;
    }

    /**
     * @return the rwCoins
     */
    public String getRwCoins() {
        return rwCoins;
    }

    /**
     * @return the uicon
     */
    public String getUicon() {
        return uicon;
    }

    /**
     * @return the uname
     */
    public String getUname() {
        return uname;
    }

}
