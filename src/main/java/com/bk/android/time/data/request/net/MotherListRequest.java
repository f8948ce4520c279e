package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.MotherSayListData;

import java.io.Serializable;

/**
 * 妈妈说列表，按edge翻页
 */
public class MotherListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1146077295382899385L;

    private String mType;
    private int mEdge;

    public MotherListRequest(String type, int edge) {
        mType = type;
        mEdge = edge;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", mType, "edge", String.valueOf(mEdge), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "mothersaylist");
        return sendRequest(requestData, MotherSayListData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        return buildKey(this, mType, mEdge);
    }

}
