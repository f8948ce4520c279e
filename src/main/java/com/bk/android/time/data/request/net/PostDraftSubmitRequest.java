package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 发布草稿
 */
public class PostDraftSubmitRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2058331227076944944L;

    private String mDraftId;

    public PostDraftSubmitRequest(Draft draft) {
        mDraftId = draft.getId();
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mDraftId);
        RequestData requestData = new RequestData("POST", params, "submitpostdraft");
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
        return buildKey(this, mDraftId);
    }

}
