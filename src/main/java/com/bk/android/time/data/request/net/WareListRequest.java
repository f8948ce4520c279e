package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.WareInfoListData;

import java.io.Serializable;

/**
 * 商品列表
 */
public class WareListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1924430886606190759L;

    private String mCategoryId;
    private String mSubCategoryId;
    private int mStart;

    public WareListRequest(String categoryId, String subCategoryId, int start) {
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("cid", mCategoryId, "scid", mSubCategoryId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "warelist");
        return sendRequest(requestData, WareInfoListData.class);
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
        return buildKey(this, mCategoryId, mSubCategoryId, mStart);
    }

}
