/*
 * Holds the print state that AutoSaveTask serializes with Gson; the annotations set the JSON key
 * for each field.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.entity.BaseDataEntity;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PrintInfo extends BaseDataEntity {

    private static final long serialVersionUID = 492092683312718862L;

    @SerializedName("bid")
    public String mBid;

    @SerializedName("birthday")
    public String mBirthday;

    @SerializedName("ext")
    public String mExt;

    @SerializedName("gid")
    public String mGid;

    @SerializedName("jsondata")
    public String mJsonData;

    @SerializedName("saveInstanceState")
    public HashMap<String, String> mSaveInstanceState;

    @SerializedName("type")
    public int mType;

    /**
     * Copies every field of info into a new object; a null argument gives an object with default
     * field values. The saved-state map is copied by reference, so a change to it shows in both
     * objects.
     */
    public static PrintInfo copy(PrintInfo info) {
        PrintInfo printInfo = new PrintInfo();
        if (info != null) {
            printInfo.mBirthday = info.mBirthday;
            printInfo.mBid = info.mBid;
            printInfo.mExt = info.mExt;
            printInfo.mGid = info.mGid;
            printInfo.mJsonData = info.mJsonData;
            printInfo.mType = info.mType;
            printInfo.mSaveInstanceState = info.mSaveInstanceState;
        }
        return printInfo;
    }
}
