package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RewardDetailListData;

import java.io.Serializable;

/**
 * 打赏明细
 */
public class RewardDetalListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2885144659732455170L;

    private int mStart;
    private String mTargetId;
    private String mUid;
    private String mTargetType;

    public RewardDetalListRequest(int start, String targetId, String uid, String targetType) {
        mStart = start;
        mTargetId = targetId;
        mUid = uid;
        mTargetType = targetType;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("cid", mTargetId, "uid", mUid, "type", mTargetType, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "rewarddetaillist");
        return sendRequest(requestData, RewardDetailListData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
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
        return buildKey(this, mTargetId, mTargetType, mStart);
    }

}
