package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PostDetailData;

import java.io.Serializable;

/**
 * 帖子详情和回帖，tab为"1"至"4"，ownerId不为空时只看该用户的回帖，since为起始位置
 */
public class PostDetailRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1522405587302593216L;

    private String mSourceId;
    private String mTab;
    private String mOwnerId;
    private Integer mSince;

    public PostDetailRequest(String sourceId, String tab, Integer since) {
        this(sourceId, tab, null, since);
    }

    public PostDetailRequest(String sourceId, String tab, String ownerId, Integer since) {
        mSourceId = sourceId;
        mTab = tab;
        mOwnerId = ownerId;
        mSince = since;
    }

    /**
     * The first page of another tab, for preloading and reloading it.
     */
    public static PostDetailRequest forTab(String tab, String sourceId, String ownerId) {
        return new PostDetailRequest(sourceId, tab, ownerId, 0);
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("pid", mSourceId, "tab", mTab, "ouid", mOwnerId,
                "offset", mSince != null ? String.valueOf(mSince) : null, "limit", String.valueOf(20));
        RequestData requestData = new RequestData("GET", params, "postdetail");
        return sendRequest(requestData, PostDetailData.class);
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mSourceId, mTab, mOwnerId, mSince);
    }

}
