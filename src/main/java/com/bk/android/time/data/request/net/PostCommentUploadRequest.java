package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostCommentData;

import java.io.Serializable;

/**
 * 回帖，isFloor为楼中楼
 */
public class PostCommentUploadRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3720958657989204912L;

    private String mPostId;
    private String mParentId;
    private String mLocalId;
    private String mContent;
    private boolean mIsFloor;

    public PostCommentUploadRequest(String postId, String parentId, String localId, String content, boolean isFloor) {
        mPostId = postId;
        mParentId = parentId;
        mLocalId = localId;
        mContent = content;
        mIsFloor = isFloor;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("pid", mPostId, "parentid", mParentId, "content", mContent, "floor", mIsFloor ? "1" : "0");
        RequestData requestData = new RequestData("POST", params, "addpostcomment");
        PostCommentData data = sendRequest(requestData, PostCommentData.class);
        reportEntityError(data, params, "addpostcomment");
        return data;
    }

    /**
     * 与PostCommentSendModel.getAddDataGroupKey(localId)同名
     */
    @Override
    public String[] getCacheKeys() {
        return new String[] { "REPLY_ADD_DATA_GROUP_KEY_" + mLocalId };
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mLocalId);
    }

}
