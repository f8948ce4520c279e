package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 小米帐号登录
 */
public class LoginXMRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3026239342489546536L;

    private String mAccessToken;
    private String mMacKey;
    private String mMacAlgorithm;

    public LoginXMRequest(String accessToken, String macKey, String macAlgorithm) {
        mAccessToken = accessToken;
        mMacKey = macKey;
        mMacAlgorithm = macAlgorithm;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("access_token", mAccessToken, "mac_key", mMacKey, "mac_algorithm", mMacAlgorithm);
        RequestData requestData = new RequestData("POST", params, "xiaomilogin");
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
        return buildKey(this, mAccessToken);
    }

}
