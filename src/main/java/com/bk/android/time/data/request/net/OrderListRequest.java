package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfoListData;

import java.io.Serializable;

/**
 * 订单列表
 */
public class OrderListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2296776269028771392L;

    private int mOrderType;
    private int mStart;

    public OrderListRequest(int orderType, int start) {
        mOrderType = orderType;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", String.valueOf(mOrderType), "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "orderlist");
        return sendRequest(requestData, OrderInfoListData.class);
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
        return buildKey(this, mOrderType, mStart);
    }

}
