package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BeghinSigninResultEntity;

import java.io.Serializable;

/**
 * 每日签到，date为yyyy-MM-dd
 */
public class BeghinSigninRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3330036650896806617L;

    private String mDate;

    public BeghinSigninRequest(String date) {
        mDate = date;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("date", mDate);
        RequestData requestData = new RequestData("GET", params, "beginsignin");
        return sendRequest(requestData, BeghinSigninResultEntity.class);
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
        return buildKey(this, mDate);
    }

}
