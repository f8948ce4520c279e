package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyInfoData;

import java.io.Serializable;

/**
 * 用邀请码加入宝宝的家庭
 */
public class JoinBabyFamilyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3521289658049934810L;

    private String mBabyId;
    private String mClientSource;

    public JoinBabyFamilyRequest(String babyId, String clientSource) {
        mBabyId = babyId;
        mClientSource = clientSource;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId, "source", mClientSource);
        RequestData requestData = new RequestData("POST", params, "joinbabyfamily");
        return sendRequest(requestData, BabyInfoData.class);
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
        return buildKey(this, mBabyId);
    }

}
