/*
 * Holds one comment with its author's id, name and icon, parsed by Gson; getCreateTime returns
 * createtime multiplied by 1000.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class CommentInfo extends BaseDataEntity {
    private static final long serialVersionUID = -5779479752131517384L;

    @SerializedName("tcid")
    private String id;

    @SerializedName("uid")
    private String userId;

    @SerializedName("name")
    private String userName;

    @SerializedName("icon")
    private String userIconUrl;

    @SerializedName("createtime")
    private long createTime;

    @SerializedName("content")
    private String desc;

    public String getUserName() {
        return userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    /**
     * For example, a stored 1000 returns 1000000, and an absent createtime stays 0.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    public String getDesc() {
        return desc;
    }
}
