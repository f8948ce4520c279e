package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 点赞或取消，kind：1帖子，3回帖，4、5
 */
public class PraiseRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2671521945691753783L;

    private String mId;
    private int mKind;
    private boolean mCancel;

    public PraiseRequest(String id, int kind, boolean cancel) {
        mId = id;
        mKind = kind;
        mCancel = cancel;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mId, "type", String.valueOf(mKind), "cancel", mCancel ? "1" : "0");
        RequestData requestData = new RequestData("POST", params, "praise");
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
        return buildKey(this, mId, mKind, mCancel);
    }

}
