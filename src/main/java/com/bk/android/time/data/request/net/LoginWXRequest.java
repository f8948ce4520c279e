package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 微信登录，code由微信授权返回
 */
public class LoginWXRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -651203574895259915L;

    private String mCode;

    public LoginWXRequest(String code) {
        mCode = code;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("code", mCode);
        RequestData requestData = new RequestData("POST", params, "wxlogin");
        return sendRequest(requestData, UserInfoData.class);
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
        return buildKey(this, mCode);
    }

}
