package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 邮箱登录
 */
public class LoginRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2671521945691753783L;

    private String mEmail;
    private String mPassword;

    public LoginRequest(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("email", mEmail, "password", mPassword);
        RequestData requestData = new RequestData("POST", params, "login");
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
        return buildKey(this, mEmail);
    }

}
