package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 记录被浏览一次
 */
public class RecordBrowseRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -533446135244924212L;

    private String mRecordId;

    public RecordBrowseRequest(String recordId) {
        mRecordId = recordId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("brid", mRecordId);
        RequestData requestData = new RequestData("POST", params, "bbrecordbrowse");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mRecordId);
    }

}
