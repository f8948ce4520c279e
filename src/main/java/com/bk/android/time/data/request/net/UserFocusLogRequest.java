package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserFocusLogListData;

import java.io.Serializable;

/**
 * 关注动态（谁关注了我）
 */
public class UserFocusLogRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3385760264115872052L;

    private int mStart;

    public UserFocusLogRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "focuslog");
        return sendRequest(requestData, UserFocusLogListData.class);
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
