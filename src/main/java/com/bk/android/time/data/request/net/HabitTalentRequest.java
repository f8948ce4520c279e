package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoListData;

import java.io.Serializable;

/**
 * 习惯达人
 */
public class HabitTalentRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3667843499152960800L;

    private String mUid;
    private int mStart;

    public HabitTalentRequest(String uid, int start) {
        mUid = uid;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("uid", mUid, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "habittalent");
        return sendRequest(requestData, UserInfoListData.class);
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
        return buildKey(this, mUid, mStart);
    }

}
