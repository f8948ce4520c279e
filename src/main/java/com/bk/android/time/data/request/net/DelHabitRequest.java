package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 删除习惯
 */
public class DelHabitRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4550346788412366797L;

    private String mBoardId;

    public DelHabitRequest(String boardId) {
        mBoardId = boardId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBoardId);
        RequestData requestData = new RequestData("POST", params, "delhabit");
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
        return buildKey(this, mBoardId);
    }

}
