/*
 * Wraps one template string from the key templet, which getTemplet() returns as stored.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class TimeBookTemplets  extends BaseDataEntity{
    private static final long serialVersionUID = -2079487944694669757L;
    @SerializedName("templet")
    private String templet;

    public String getTemplet() {
        return templet;
    }
}
