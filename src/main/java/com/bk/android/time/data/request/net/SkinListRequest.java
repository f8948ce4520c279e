/*
 * Fetches the full skin list in one GET to skinlist, with offset 0 and limit Integer.MAX_VALUE,
 * and returns SkinListData. It needs no login.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SkinListData;

import java.io.Serializable;

/**
 * 皮肤列表请求
 */
public class SkinListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -7212336306419821391L;

    @Override
    protected Serializable loadData(Context context) {
        // The offset and limit are fixed, so this request has no paging and takes no constructor
        // arguments.
        String params = buildParams("offset", String.valueOf(0), "limit",
                String.valueOf(Integer.MAX_VALUE));
        RequestData requestData = new RequestData("GET", params, "skinlist");
        SkinListData data = sendRequest(requestData, SkinListData.class);
        return data;
    }

    @Override
    public int getRequestType() {
        return 300000;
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
        // With no fields, all instances share the same key arguments.
        return buildKey(this);
    }

}
