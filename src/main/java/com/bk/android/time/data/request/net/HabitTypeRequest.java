package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.HabitTypeListData;

import java.io.Serializable;

/**
 * 习惯类型
 */
public class HabitTypeRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1847965117233160335L;

    @Override
    protected Serializable loadData(Context context) {
        String params = null;
        RequestData requestData = new RequestData("GET", params, "habittype");
        return sendRequest(requestData, HabitTypeListData.class);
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
        return buildKey(this);
    }

}
