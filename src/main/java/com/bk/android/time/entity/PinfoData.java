/*
 * Holds a content string and a page number read from JSON; only the content has a getter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PinfoData extends BaseDataEntity {
    private static final long serialVersionUID = -6139396547049982501L;

    @SerializedName("content")
    private String content;
    @SerializedName("pagenum")
    private String pagenum;

    public String getContent() {
        return content;
    }
}
