package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.WorkInfoData;

import java.io.Serializable;

/**
 * 作品详情
 */
public class WorkInfoRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1945469455193713042L;

    private String mWorkId;

    public WorkInfoRequest(String workId) {
        mWorkId = workId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mWorkId);
        RequestData requestData = new RequestData("GET", params, "workinfo");
        return sendRequest(requestData, WorkInfoData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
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
        return buildKey(this, mWorkId);
    }

}
