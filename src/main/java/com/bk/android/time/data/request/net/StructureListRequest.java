/*
 * Fetches the complete structure list in one GET to structurelist, with offset 0 and limit
 * Integer.MAX_VALUE, and returns StructureListData without requiring login.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.StructureListData;

import java.io.Serializable;

/**
 * 套餐列表
 */
public class StructureListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -133961825896175927L;

    public StructureListRequest() {

    }

    @Override
    protected Serializable loadData(Context context) {
        // The offset and limit are fixed, so there is no paging: every entry is requested in one
        // call.
        String params = buildParams("offset", String.valueOf(0), "limit",
                String.valueOf(Integer.MAX_VALUE));
        RequestData requestData = new RequestData("GET", params, "structurelist");
        StructureListData data = sendRequest(requestData, StructureListData.class);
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
        // With no fields, every instance builds its key from the same arguments.
        return buildKey(this);
    }

}
