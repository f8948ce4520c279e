package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfoEntity;

import java.io.Serializable;

/**
 * 支付订单，paytype 1微信，2支付宝
 */
public class PayOrderRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2658545093914622468L;

    private String mOid;
    private int mPayType;

    public PayOrderRequest(String oid, int payType) {
        mOid = oid;
        mPayType = payType;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("oid", mOid, "paytype", String.valueOf(mPayType));
        RequestData requestData = new RequestData("POST", params, "payorder");
        OrderInfoEntity data = sendRequest(requestData, OrderInfoEntity.class);
        reportEntityError(data, params, "payorder");
        return data;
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
        return buildKey(this, mOid, mPayType);
    }

}
