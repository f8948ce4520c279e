package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.TimeBookTempletsData;

import java.io.Serializable;

/**
 * 时光书模板
 */
public class TimeBookTempletRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -4389161777544566294L;

    @Override
    protected Serializable loadData(Context context) {
        String params = null;
        RequestData requestData = new RequestData("GET", params, "timebooktemplet");
        return sendRequest(requestData, TimeBookTempletsData.class);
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
        return buildKey(this);
    }

}
