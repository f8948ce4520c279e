/*
 * A list of PostCommentInfo items through BaseListEntity, together with the post itself from the
 * "info" key and the unread count from "unreadcount".
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PostDetail extends BaseListEntity<PostCommentInfo> {
    private static final long serialVersionUID = 7943501877397065209L;

    @SerializedName("info")
    private PostInfo postInfo;

    @SerializedName("unreadcount")
    private int unreadcount;

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public int getUnreadcount() {
        return unreadcount;
    }

}
