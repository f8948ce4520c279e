package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BoardListData;

import java.io.Serializable;

/**
 * 加入的圈子
 */
public class BannerJoinListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1698129939222756607L;

    private int mBoardType;
    private String mGroupId;
    private int mStart;

    public BannerJoinListRequest(int boardType, String groupId, int start) {
        mBoardType = boardType;
        mGroupId = groupId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("btype", String.valueOf(mBoardType), "gid", mGroupId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "bannerjoinlist");
        return sendRequest(requestData, BoardListData.class);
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
        return buildKey(this, mBoardType, mGroupId, mStart);
    }

}
