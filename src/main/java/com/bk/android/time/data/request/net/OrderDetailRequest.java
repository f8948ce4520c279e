package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfoEntity;

import java.io.Serializable;

/**
 * 订单详情
 */
public class OrderDetailRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3811903859070237285L;

    private String mOid;

    public OrderDetailRequest(String oid) {
        mOid = oid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("oid", mOid);
        RequestData requestData = new RequestData("GET", params, "orderdetail");
        return sendRequest(requestData, OrderInfoEntity.class);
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
