package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 举报，type：1帖子，2回帖，3用户
 */
public class ReportRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 926932650219630255L;

    private String mTargetUid;
    private String mCause;
    private String mType;
    private String mTargetId;

    public ReportRequest(String targetUid, String cause, String type, String targetId) {
        mTargetUid = targetUid;
        mCause = cause;
        mType = type;
        mTargetId = targetId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("touid", mTargetUid, "cause", mCause, "type", mType, "tid", mTargetId);
        RequestData requestData = new RequestData("POST", params, "report");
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
        return buildKey(this, mTargetUid, mType, mTargetId);
    }

}
