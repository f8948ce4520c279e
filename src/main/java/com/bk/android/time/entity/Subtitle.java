/*
 * A subtitle entry read from ps_id, pc_url and ps_content. Only the content has a getter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class Subtitle extends BaseDataEntity {
    private static final long serialVersionUID = 8076978079125971324L;

    @SerializedName("ps_id")
    private String id;

    @SerializedName("pc_url")
    private String imgUrl;

    @SerializedName("ps_content")
    private String content;

    public String getContent() {
        return content;
    }

}
