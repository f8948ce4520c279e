/*
 * A sign-in record with a time and a count, read from bs_signintime and bs_pnum. The time getter
 * scales the value by 1000.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：签到状态实体类
 */
public class SignState extends BaseDataEntity {

    private static final long serialVersionUID = 2077173017146139467L;

    @SerializedName("bs_signintime")
    private long signInTime;//签到时间

    @SerializedName("bs_pnum")
    private int pnum;

    /**
     * Returns the stored value times 1000, so a stored 1600000000 gives 1600000000000.
     */
    public long getSignInTime() {
        return signInTime * 1000;
    }

    public int getPnum() {
        return pnum;
    }
}
