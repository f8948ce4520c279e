package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 删除草稿
 */
public class PostDraftDeleteRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -29024395561433171L;

    private String mDraftId;

    public PostDraftDeleteRequest(Draft draft) {
        mDraftId = draft.getId();
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mDraftId);
        RequestData requestData = new RequestData("POST", params, "delpostdraft");
        return sendRequest(requestData, SimpleData.class);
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
