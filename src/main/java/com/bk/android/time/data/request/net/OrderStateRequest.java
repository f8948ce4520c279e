package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfoEntity;

import java.io.Serializable;

/**
 * 订单状态
 */
public class OrderStateRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2731402539683738019L;

    private String mOid;

    public OrderStateRequest(String oid) {
        mOid = oid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("oid", mOid);
        RequestData requestData = new RequestData("GET", params, "orderstate");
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
