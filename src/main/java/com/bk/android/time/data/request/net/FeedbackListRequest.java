package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.FeedbackListData;

import java.io.Serializable;

/**
 * 我的反馈
 */
public class FeedbackListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4547246102387458736L;

    private int mStart;

    public FeedbackListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "feedbacklist");
        return sendRequest(requestData, FeedbackListData.class);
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
