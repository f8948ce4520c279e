package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyFamilyData;

import java.io.Serializable;

/**
 * 宝宝的家庭成员
 */
public class BabyFamilyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -172237242060633201L;

    private String mBabyId;

    public BabyFamilyRequest(String babyId) {
        mBabyId = babyId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId);
        RequestData requestData = new RequestData("GET", params, "babyfamily");
        return sendRequest(requestData, BabyFamilyData.class);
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
        return buildKey(this, mBabyId);
    }

}
