package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

/**
 * 用户信息。uid为空时是当前用户
 */
public class UserInfoRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4402563722919735193L;

    private String mUid;
    private boolean mPullFromServer;

    public UserInfoRequest(String uid) {
        this(uid, false);
    }

    /**
     * @param pullFromServer 为true时缓存立即过期，但仍留着显示
     */
    public UserInfoRequest(String uid, boolean pullFromServer) {
        mUid = uid != null ? uid : mUserId;
        mPullFromServer = pullFromServer;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("uid", mUid);
        RequestData requestData = new RequestData("GET", params, "userinfo");
        return sendRequest(requestData, UserInfoData.class);
    }

    @Override
    public int getRequestType() {
        return mPullFromServer ? 1 : DEFAULT_CACHE_TIME;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    /**
     * 与用户数据组同名，清除该组缓存时一起清除
     */
    @Override
    protected String getCustomKey() {
        return "USER_DATA_GROUP_KEY";
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mUid);
    }

}
