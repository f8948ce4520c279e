/*
 * Fetches the details of one skin by id with a GET to skindetail and returns SkinData. It needs no
 * login and is not tied to a user.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SkinData;

import java.io.Serializable;

/**
 * 皮肤详情
 */
public class SkinDetailRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -7262425138755481196L;

    private String mSkinId;

    public SkinDetailRequest(String skinId) {
        mSkinId = skinId;
    }

    @Override
    protected Serializable loadData(Context context) {
        // The id is sent as "skinid" exactly as it was passed to the constructor.
        String params = buildParams("skinid", mSkinId);
        RequestData requestData = new RequestData("GET", params, "skindetail");
        SkinData data = sendRequest(requestData, SkinData.class);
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
        // The request is keyed by skin id, so each skin gets its own key.
        return buildKey(this, mSkinId);
    }

}
