package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostDetailData;

import java.io.Serializable;

/**
 * 帖子消息
 */
public class PostMessageRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4545545051961931231L;

    private boolean mUnreadOnly;
    private int mStart;

    public PostMessageRequest(boolean unreadOnly, int start) {
        mUnreadOnly = unreadOnly;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("unread", mUnreadOnly ? "1" : "0", "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "postmessage");
        return sendRequest(requestData, PostDetailData.class);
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
        return buildKey(this, mUnreadOnly, mStart);
    }

}
