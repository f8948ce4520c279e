package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 取消订单
 */
public class CancelOrderRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4270842207445018668L;

    private String mOid;

    public CancelOrderRequest(String oid) {
        mOid = oid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("oid", mOid);
        RequestData requestData = new RequestData("POST", params, "cancelorder");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "ORDER_DATA_GROUP_KEY" };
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
