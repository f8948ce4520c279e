package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RankPopListData;

import java.io.Serializable;

/**
 * 排行榜
 */
public class RankListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1568672327019128600L;

    private String mType;
    private String mScope;
    private int mStart;

    public RankListRequest(String type, String scope, int start) {
        mType = type;
        mScope = scope;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", mType, "scope", mScope, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "ranklist");
        return sendRequest(requestData, RankPopListData.class);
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
        return buildKey(this, mType, mScope, mStart);
    }

}
