package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.NewsListData;

import java.io.Serializable;

/**
 * 资讯列表
 */
public class NewsListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1099561980690496310L;

    private String mListType;
    private String mListCategory;
    private int mStart;

    public NewsListRequest(String listType, String listCategory, int start) {
        mListType = listType;
        mListCategory = listCategory;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", mListType, "category", mListCategory, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "newslist");
        return sendRequest(requestData, NewsListData.class);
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
        return buildKey(this, mListType, mListCategory, mStart);
    }

}
