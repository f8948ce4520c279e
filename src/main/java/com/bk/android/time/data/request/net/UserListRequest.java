package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoListData;

import java.io.Serializable;

/**
 * 用户列表（关注、粉丝、店铺及宝宝相关的用户）
 */
public class UserListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4218950716624418593L;

    private String mType;
    private String mSubType;
    private String mTargetId;
    private int mStart;

    public UserListRequest(String type, String subType, String targetId, int start) {
        mType = type;
        mSubType = subType;
        mTargetId = targetId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", mType, "subtype", mSubType, "id", mTargetId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "userlist");
        return sendRequest(requestData, UserInfoListData.class);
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
        return buildKey(this, mType, mSubType, mTargetId, mStart);
    }

}
