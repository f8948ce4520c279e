package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 邮箱注册
 */
public class RegisterRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3720958657989204912L;

    private String mEmail;
    private String mPassword;
    private String mNickName;

    public RegisterRequest(String email, String password, String nickName) {
        mEmail = email;
        mPassword = password;
        mNickName = nickName;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("email", mEmail, "password", mPassword, "name", mNickName);
        RequestData requestData = new RequestData("POST", params, "register");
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
