package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 催单
 */
public class UrgeOrderRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2775176722849516811L;

    private String mOid;

    public UrgeOrderRequest(String oid) {
        mOid = oid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("oid", mOid);
        RequestData requestData = new RequestData("POST", params, "urgeorder");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mOid);
    }

}
