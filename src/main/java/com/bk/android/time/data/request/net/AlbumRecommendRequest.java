/*
 * Fetches the recommended albums from "albumrecommend" with no query parameters and returns them
 * as AlbumRecommendListData. With no fields of its own, every instance has the same base key and
 * request name, and no login is needed.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.AlbumRecommendListData;

import java.io.Serializable;

public class AlbumRecommendRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 7706349748675044826L;

    @Override
    protected Serializable loadData(Context context) {
        // The cast selects the String overload of the RequestData constructor, which a bare null
        // could not choose between.
        RequestData requestData = new RequestData("GET", (String) null, "albumrecommend");
        return (AlbumRecommendListData) sendRequest(requestData, AlbumRecommendListData.class);
    }

    @Override
    public int getRequestType() {
        return DEFAULT_CACHE_TIME;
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
        return buildKey(this);
    }

    @Override
    public boolean isLocalOnly() {
        return true;
    }

}
