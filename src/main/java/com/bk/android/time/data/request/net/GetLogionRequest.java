package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.LogionData;

import java.io.Serializable;

/**
 * 每日一句
 */
public class GetLogionRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 690497261207743169L;

    @Override
    protected Serializable loadData(Context context) {
        String params = null;
        RequestData requestData = new RequestData("GET", params, "logion");
        return sendRequest(requestData, LogionData.class);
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
