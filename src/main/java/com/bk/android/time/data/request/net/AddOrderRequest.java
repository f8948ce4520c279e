/*
 * Places an order: the constructor copies goods, a datajson string and shipping, payment and
 * message fields from an OrderInfo, turning nulls into empty strings, and loadData posts them to
 * "addorder". A thrown exception or a null or failed entity goes to reportEntityError before the
 * entity, which may be null, is returned. All the order fields form the base key, so two identical
 * orders share a request name.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.model.pay.OrderModel;

import java.io.Serializable;

public class AddOrderRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1955164198475483207L;
    /**
     * Stays "" when no goods array is given, so glist is never sent as null.
     */
    private String mGoodInfos = "";
    private String mDatajson;
    private String mName;
    private String mPhone;
    private String mAddress;
    private String mProvince;
    private String mCity;
    private String mCounty;
    private String mCode;
    private String mQQ;
    private String mMsg;
    private String mPaytype;
    private String mUsevipmoney;

    /**
     * orderInfo must be non-null; goodsInfo may be null.
     */
    public AddOrderRequest(OrderModel.OrderGoodInfo[] goodsInfo, String datajson, OrderInfo orderInfo) {
        if (goodsInfo != null) {
            mGoodInfos = OrderModel.OrderGoodInfo.toJsonArray(goodsInfo);
        }
        mDatajson = datajson;
        mName = orderInfo.getSaName();
        if (mName == null) {
            mName = "";
        }
        mPhone = orderInfo.getSaPhone();
        if (mPhone == null) {
            mPhone = "";
        }
        mAddress = orderInfo.getSaAddress();
        if (mAddress == null) {
            mAddress = "";
        }
        mProvince = orderInfo.getSaProvince();
        if (mProvince == null) {
            mProvince = "";
        }
        mCity = orderInfo.getSaCity();
        if (mCity == null) {
            mCity = "";
        }
        mCounty = orderInfo.getSaCounty();
        if (mCounty == null) {
            mCounty = "";
        }
        mCode = orderInfo.getSaCode();
        if (mCode == null) {
            mCode = "";
        }
        mQQ = orderInfo.getSaQQ();
        if (mQQ == null) {
            mQQ = "";
        }
        mMsg = orderInfo.getMessage();
        if (mMsg == null) {
            mMsg = "";
        }
        mPaytype = String.valueOf(orderInfo.getPaytype());
        // Only a positive amount is sent as its string form; zero or a negative amount is sent as
        // "0".
        if (orderInfo.getUseVipMoney() > 0) {
            mUsevipmoney = String.valueOf(orderInfo.getUseVipMoney());
        } else {
            mUsevipmoney = "0";
        }
    }

    @Override
    protected Serializable loadData(Context context) {
        OrderInfoEntity orderInfoEntity = null;
        String paramsstring = null;
        String exception = null;
        // The exception is caught so the report still goes out; if building the parameters fails,
        // paramsstring stays null and the report shows data:'null'.
        try {
            paramsstring = buildParams("glist", mGoodInfos, "datajson",
                    mDatajson, "paytype", mPaytype, "name", mName,
                    "phone", mPhone, "address", mAddress, "province",
                    mProvince, "city", mCity, "county", mCounty,
                    "code", mCode, "qq", mQQ, "usevipmoney",
                    mUsevipmoney, "comments", mMsg);
            RequestData requestData = new RequestData("POST", paramsstring,
                    "addorder");
            orderInfoEntity = sendRequest(requestData,
                    OrderInfoEntity.class);
        } catch (Exception e) {
            exception = e.toString();
        }
        // Runs on every path; reportEntityError itself does nothing for a successful entity.
        reportEntityError(orderInfoEntity, paramsstring, exception, "addorder");
        return orderInfoEntity;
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
        return buildKey(this, mGoodInfos,mDatajson,mName,mPhone,mAddress,mProvince,mCity,mCounty,mCode,mQQ,mPaytype,mUsevipmoney,mMsg);
    }
}
