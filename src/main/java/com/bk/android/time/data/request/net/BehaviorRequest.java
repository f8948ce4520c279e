package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 用户行为，json为[{b,t,u}]
 */
public class BehaviorRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2085844481186893479L;

    private String mJson;

    public BehaviorRequest(String json) {
        mJson = json;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("json", mJson);
        RequestData requestData = new RequestData("POST", params, "behavior");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mJson);
    }

}
