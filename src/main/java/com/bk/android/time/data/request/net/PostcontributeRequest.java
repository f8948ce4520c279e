package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 投稿；79511为已投过
 */
public class PostcontributeRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3101727527882908677L;

    private String mPostId;

    public PostcontributeRequest(String postId) {
        mPostId = postId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("pid", mPostId);
        RequestData requestData = new RequestData("POST", params, "postcontribute");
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
        return buildKey(this, mPostId);
    }

}
