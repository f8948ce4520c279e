package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostListData;

import java.io.Serializable;

/**
 * 帖子列表
 */
public class PostListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3026239342489546536L;

    private String mBoardId;
    private String mChannelId;
    private String mSortKey;
    private String mFilterKey;
    private int mStart;

    public PostListRequest(String boardId, String channelId, String sortKey, String filterKey, int start) {
        mBoardId = boardId;
        mChannelId = channelId;
        mSortKey = sortKey;
        mFilterKey = filterKey;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBoardId, "cid", mChannelId, "sort", mSortKey, "filter", mFilterKey, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "postlist");
        return sendRequest(requestData, PostListData.class);
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        return buildKey(this, mBoardId, mChannelId, mSortKey, mFilterKey, mStart);
    }

}
