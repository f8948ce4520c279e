/*
 * Fetches the details of one structure by id with a GET to structuredetail, sending the id as
 * "struid", and returns StructureData. It needs no login and is not tied to a user.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.StructureData;

import java.io.Serializable;

/**
 * 套餐详情
 */
public class StructureDetailRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 1904593590950298887L;

    private String mStructrueId;

    public StructureDetailRequest(String structrueId) {
        mStructrueId = structrueId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("struid", mStructrueId);
        RequestData requestData = new RequestData("GET", params, "structuredetail");
        StructureData data = sendRequest(requestData, StructureData.class);
        return data;
    }

    @Override
    public int getRequestType() {
        // Same request type value, 300000, as the other detail and list requests here.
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
        // The request is keyed by the id, so each structure gets its own key.
        return buildKey(this, mStructrueId);
    }

}
