package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 提交草稿：标题、内容、发帖类型、板块和帖子随草稿id一起保存到草稿箱
 */
public class PostDraftSubmitRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2058331227076944944L;

    private String mDraftId;
    private Draft mDraft;

    public PostDraftSubmitRequest(Draft draft) {
        mDraftId = draft.getId();
        mDraft = draft;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mDraftId, "title", mDraft.getTitle(), "content", mDraft.getContent(),
                "posttype", mDraft.getPostType(), "bid", mDraft.getBoardId(), "pid", mDraft.getPostId());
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
