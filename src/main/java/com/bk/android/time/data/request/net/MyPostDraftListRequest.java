package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.DraftListData;

import java.io.Serializable;

/**
 * 我的草稿
 */
public class MyPostDraftListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3977152430548447983L;

    private int mStart;

    public MyPostDraftListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "postdraftlist");
        return sendRequest(requestData, DraftListData.class);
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
        return buildKey(this, mStart);
    }

}
