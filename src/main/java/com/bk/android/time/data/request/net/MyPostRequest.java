package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostListData;

import java.io.Serializable;

/**
 * 用户发的帖子
 */
public class MyPostRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2710643736215022197L;

    private String mUid;
    private String mBabyId;
    private String mPostType;
    private int mStart;

    public MyPostRequest(String uid, String babyId, String postType, int start) {
        mUid = uid;
        mBabyId = babyId;
        mPostType = postType;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("uid", mUid, "bid", mBabyId, "type", mPostType, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "mypost");
        return sendRequest(requestData, PostListData.class);
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mUid, mBabyId, mPostType, mStart);
    }

}
