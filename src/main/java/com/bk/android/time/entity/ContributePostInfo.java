/*
 * Holds one contributed post with its review status and remark, plus the nested PostInfo from
 * pinfo, all filled by Gson.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class ContributePostInfo extends BaseDataEntity {

    @SerializedName("p_id")
    private String id;
    @SerializedName("pc_id")
    private String postId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("pd_title")
    private String title;
    @SerializedName("pd_content")
    private String content;
    @SerializedName("pd_createtime")
    private long createTimet;
    @SerializedName("pd_updatetime")
    private long updateTimet;
    @SerializedName("remark")
    private String remark;
    @SerializedName("status")
    private int status;

    /**
     * Parsed in the same pass as the outer object, and null when pinfo is absent.
     */
    @SerializedName("pinfo")
    private PostInfo postInfo;

    /**
     * @return the status
     */
    public int getStatus() {
        // Returns the raw status code; this class defines no named values for it.
        return status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * @return the postInfo
     */
    public PostInfo getPostInfo() {
        return postInfo;
    }
}
