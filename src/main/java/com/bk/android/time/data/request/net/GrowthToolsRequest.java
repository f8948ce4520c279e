package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.GrowthToolsListData;

import java.io.Serializable;

/**
 * 成长工具，按edge翻页
 */
public class GrowthToolsRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4495342338498493816L;

    private int mEdge;
    private String mMethodType;

    public GrowthToolsRequest(int edge, String methodType) {
        mEdge = edge;
        mMethodType = methodType;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("edge", String.valueOf(mEdge), "type", mMethodType, "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "growthtools");
        return sendRequest(requestData, GrowthToolsListData.class);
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
        return false;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mEdge, mMethodType);
    }

}
