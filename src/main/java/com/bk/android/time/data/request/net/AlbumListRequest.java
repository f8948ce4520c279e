/*
 * Loads one page of ten albums of a given type from "albumlist", starting at mStart. Type and
 * start form the base key, so each page has its own request name, shared by all users, and no
 * login is needed.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.AlbumListData;

import java.io.Serializable;

public class AlbumListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 5772551458604102844L;

    private int mStart;
    private String mType;

    public AlbumListRequest(String type, int start) {
        mType = type;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        // The page size is fixed at 10, so paging through means start values 0, 10, 20 and so on.
        String params = buildParams("type", mType, "offset", String.valueOf(mStart),
                "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "albumlist");
        return (AlbumListData) sendRequest(requestData, AlbumListData.class);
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
        return buildKey(this, mType, mStart);
    }

}
