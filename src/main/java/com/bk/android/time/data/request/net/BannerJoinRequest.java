package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 加入圈子
 */
public class BannerJoinRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3167275638275747714L;

    private String mGroupId;

    public BannerJoinRequest(String groupId) {
        mGroupId = groupId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mGroupId);
        RequestData requestData = new RequestData("POST", params, "bannerjoin");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "POST_DATA_GROUP_KEY" };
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
        return buildKey(this, mGroupId);
    }

}
