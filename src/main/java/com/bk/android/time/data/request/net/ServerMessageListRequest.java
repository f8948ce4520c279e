/*
 * Loads one page of system messages for the logged-in user. loadData sends the stored offset with
 * a fixed limit of 10 as a GET to systemmessage and returns ServerMessageListData, and the base
 * key depends only on that offset.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ServerMessageListData;

import java.io.Serializable;

/**
 * 获取系统消息列表请求
 */
public class ServerMessageListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 5577506237483332595L;

    private int mStart;

    public ServerMessageListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        // Pages hold 10 items, so the next page starts at start + 10, e.g. 0, 10, 20.
        String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "systemmessage");
        ServerMessageListData data = sendRequest(requestData, ServerMessageListData.class);
        return data;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        // The offset is part of the key, so each page gets its own key.
        return buildKey(this, mStart);
    }


}
