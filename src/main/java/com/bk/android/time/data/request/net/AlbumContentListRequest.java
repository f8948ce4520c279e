/*
 * Loads the items of one album from "albumdetails", starting at mStart with the limit set to
 * Integer.MAX_VALUE so that everything from there on is asked for in one call. No login is needed,
 * and names are shared by all users.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.TaskListData;

import java.io.Serializable;

public class AlbumContentListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 6715929925888211423L;

    private String mCategoryId;
    private int mStart;

    public AlbumContentListRequest(String categoryId, int start) {
        mCategoryId = categoryId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        // String.valueOf turns a null category id into the text "null".
        String params = buildParams("aid", String.valueOf(mCategoryId), "offset",
                String.valueOf(mStart), "limit", String.valueOf(Integer.MAX_VALUE));
        RequestData requestData = new RequestData("GET", params, "albumdetails");
        return (TaskListData) sendRequest(requestData, TaskListData.class);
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

    @Override
    protected String getCustomKey() {
        return buildRequestKey(this, mCategoryId);
    }

}
