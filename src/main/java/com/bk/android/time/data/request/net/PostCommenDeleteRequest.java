package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 删除回帖
 */
public class PostCommenDeleteRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2814409114471009789L;

    private String mCommentId;

    public PostCommenDeleteRequest(String commentId) {
        mCommentId = commentId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("pcid", mCommentId);
        RequestData requestData = new RequestData("POST", params, "delpostcomment");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "POST_DATA_GROUP_KEY" };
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
        return buildKey(this, mCommentId);
    }

}
