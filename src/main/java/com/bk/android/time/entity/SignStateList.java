/*
 * A list of SignState entries plus post, join and list counters and a last sign-in time. Of these
 * extra fields, only the time is scaled when read.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class SignStateList extends BaseListEntity<SignState> {
    private static final long serialVersionUID = 867734232882890749L;
    @SerializedName("list_count")
    private int listCount;
    @SerializedName("postcount")
    private int postCount;
    @SerializedName("joincount")
    private int joinCount;
    @SerializedName("lastsignin")
    private long lastSignin;

    public int getListCount() {
        return listCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * Scales by 1000 the same way SignState.getSignInTime() does, so the two times can be compared
     * directly.
     */
    public long getLastSignin() {
        return lastSignin * 1000;
    }


}
