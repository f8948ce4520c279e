package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 编辑用户信息。没有设置的项为null，不会发送
 */
public class EditUserInfoRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3357826421597717620L;

    private String mName;
    private String mSex;
    private String mCity;
    private String mHobby;
    private String mIcon;
    private String mBirthday;
    private String mCover;
    private String mSignature;
    private String mFieldCode;
    private String mPushStatus;

    public EditUserInfoRequest(String city, String name, String sex, String birthday) {
        mCity = city;
        mName = name;
        mSex = sex;
        mBirthday = birthday;
    }

    /**
     * 推送开关
     */
    public EditUserInfoRequest(String fieldCode, boolean pushStatus) {
        mFieldCode = fieldCode;
        mPushStatus = pushStatus ? "1" : "0";
    }

    /**
     * 调用处把性别传了两次，第二个不发送
     */
    public EditUserInfoRequest(String name, String sex, String sex2, String city, String hobby,
            String icon, String birthday, String cover, String signature) {
        mName = name;
        mSex = sex;
        mCity = city;
        mHobby = hobby;
        mIcon = icon;
        mBirthday = birthday;
        mCover = cover;
        mSignature = signature;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("name", mName, "sex", mSex, "city", mCity, "hobby", mHobby,
                "icon", mIcon, "birthday", mBirthday, "cover", mCover, "signature", mSignature,
                "field", mFieldCode, "status", mPushStatus);
        RequestData requestData = new RequestData("POST", params, "edituserinfo");
        UserInfoData data = sendRequest(requestData, UserInfoData.class);
        reportEntityError(data, params, "edituserinfo");
        return data;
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
        return true;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mName, mSex, mCity, mHobby, mIcon, mBirthday, mCover, mSignature,
                mFieldCode, mPushStatus);
    }

}
