/*
 * Sends one ad id to "activityadclick" and returns the parsed SimpleData without checking or
 * reporting it. Login is required, and since isPerUser is true the user id is added to the request
 * name.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class ActivityAdClickRequest extends AbsNetDataRequest {

    private String mAdid;

    public ActivityAdClickRequest(String adid) {
        mAdid = adid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("adid", mAdid);
        RequestData requestData = new RequestData("GET", params, "activityadclick");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this);
    }

}
