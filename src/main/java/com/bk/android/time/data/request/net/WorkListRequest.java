package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.WorkInfoListData;

import java.io.Serializable;

/**
 * 作品列表
 */
public class WorkListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1789431249814475550L;

    private String mWorkId;
    private int mStart;

    public WorkListRequest(String workId, int start) {
        mWorkId = workId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("wid", mWorkId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "worklist");
        return sendRequest(requestData, WorkInfoListData.class);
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
        return buildKey(this, mWorkId, mStart);
    }

}
