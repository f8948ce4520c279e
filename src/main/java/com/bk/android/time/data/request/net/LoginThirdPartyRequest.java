package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 第三方帐号登录
 */
public class LoginThirdPartyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2875293200062377941L;

    private String mSource;
    private String mUid;
    private String mAccessToken;
    private String mNickName;
    private String mIconUrl;
    private String mOpenId;

    public LoginThirdPartyRequest(String source, String uid, String accessToken, String nickName, String iconUrl, String openId) {
        mSource = source;
        mUid = uid;
        mAccessToken = accessToken;
        mNickName = nickName;
        mIconUrl = iconUrl;
        mOpenId = openId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("source", mSource, "uid", mUid, "token", mAccessToken, "name", mNickName, "icon", mIconUrl, "openid", mOpenId);
        RequestData requestData = new RequestData("POST", params, "thirdlogin");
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
        return buildKey(this, mSource, mUid);
    }

}
