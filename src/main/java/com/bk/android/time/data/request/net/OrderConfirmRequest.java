package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.model.pay.OrderModel;

import java.io.Serializable;

/**
 * 确认订单，返回预览的订单
 */
public class OrderConfirmRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -651203574895259915L;

    private String mGoodInfos;
    private String mAddressId;

    public OrderConfirmRequest(OrderModel.OrderGoodInfo[] goodsInfo, String addressId) {
        mGoodInfos = OrderModel.OrderGoodInfo.toJsonArray(goodsInfo);
        mAddressId = addressId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("glist", mGoodInfos, "said", mAddressId);
        RequestData requestData = new RequestData("POST", params, "orderconfirm");
        OrderInfoEntity data = sendRequest(requestData, OrderInfoEntity.class);
        reportEntityError(data, params, "orderconfirm");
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
        return buildKey(this, mGoodInfos, mAddressId);
    }

}
