package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.TaskListData;

import java.io.Serializable;

/**
 * 分类下的内容
 */
public class CategoryTaskListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3412648029771669222L;

    private String mCategoryId;
    private int mStart;

    public CategoryTaskListRequest(String categoryId, int start) {
        mCategoryId = categoryId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("cid", mCategoryId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "categorytask");
        return sendRequest(requestData, TaskListData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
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
        return buildKey(this, mCategoryId, mStart);
    }

}
