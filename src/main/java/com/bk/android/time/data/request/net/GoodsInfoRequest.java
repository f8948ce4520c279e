package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostGdInfoData;

import java.io.Serializable;

/**
 * 帖子里的商品
 */
public class GoodsInfoRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3261368302312833736L;

    private String mGoodsId;

    public GoodsInfoRequest(String goodsId) {
        mGoodsId = goodsId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("gdid", mGoodsId);
        RequestData requestData = new RequestData("GET", params, "goodsinfo");
        return sendRequest(requestData, PostGdInfoData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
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
        return buildKey(this, mGoodsId);
    }

}
