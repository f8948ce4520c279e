/*
 * System configuration parsed by Gson. It holds tab tools, third-party ad entries, an upload type
 * and its settings, the server time, share, download and invite links, and two feature switches.
 * Both switches are ints exposed as booleans that are true only for 1.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SystemConfig extends BaseDataEntity {
    private static final long serialVersionUID = 8187273318496630073L;

    @SerializedName("tablist")
    private ArrayList<GrowthTools> tablist;

    @SerializedName("thirdadlist")
    private ArrayList<ThirdAdInfo> thirdadList;

    @SerializedName("isSupportAlbumPrint")
    private int isSupportAlbumPrint;

    @SerializedName("uploadtype")
    private int uploadType;

    /**
     * Raw string; nothing in this class parses it.
     */
    @SerializedName("uploadconfig")
    private String uploadData;

    @SerializedName("systime")
    private long systime;

    @SerializedName("shareurl")
    private String shareUrl;

    @SerializedName("wapurl")
    private String appDownloadUrl;

    @SerializedName("inviteurl")
    private String inviteUrl;

    @SerializedName("isSupportTuSDK")
    private int isSupportTuSDK;

    public ArrayList<GrowthTools> getTablist() {
        return tablist;
    }

    public ArrayList<ThirdAdInfo> getThirdadList() {
        return thirdadList;
    }

    /**
     * Any value other than 1, including 0 from a missing key, turns album printing off.
     */
    public boolean isSupportAlbumPrint() {
        return isSupportAlbumPrint == 1;
    }

    public int getUploadType() {
        return uploadType;
    }

    public String getUploadData() {
        return uploadData;
    }

    /**
     * Returned as stored, without the 1000 scaling that the time getters in other entities apply.
     */
    public long getSystime() {
        return systime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    /**
     * Same rule as isSupportAlbumPrint(): only 1 returns true.
     */
    public boolean isSupportTuSDK() {
        return isSupportTuSDK == 1;
    }
}
