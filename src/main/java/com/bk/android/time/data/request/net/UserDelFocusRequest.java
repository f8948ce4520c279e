package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 取消关注
 */
public class UserDelFocusRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1724322089114600135L;

    private String mFocusUid;

    public UserDelFocusRequest(String focusUid) {
        mFocusUid = focusUid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("fuid", mFocusUid);
        RequestData requestData = new RequestData("POST", params, "delfocus");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "USER_DATA_GROUP_KEY" };
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mFocusUid);
    }

}
