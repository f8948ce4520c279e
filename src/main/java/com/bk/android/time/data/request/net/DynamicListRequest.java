package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostListData;

import java.io.Serializable;

/**
 * 动态列表
 */
public class DynamicListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3120064639642359190L;

    private String mType;
    private int mStart;

    public DynamicListRequest(String type, int start) {
        mType = type;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", mType, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "dynamiclist");
        return sendRequest(requestData, PostListData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        return buildKey(this, mType, mStart);
    }

}
