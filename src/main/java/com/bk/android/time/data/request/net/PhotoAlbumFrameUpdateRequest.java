package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PhotoAlbumFrameData;

import java.io.Serializable;

/**
 * 相框包更新，返回最新版本和zip地址
 */
public class PhotoAlbumFrameUpdateRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1248053657588413345L;

    private String mVersion;

    public PhotoAlbumFrameUpdateRequest(String version) {
        mVersion = version;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("version", mVersion);
        RequestData requestData = new RequestData("GET", params, "photoalbumframe");
        return sendRequest(requestData, PhotoAlbumFrameData.class);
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
        return buildKey(this, mVersion);
    }

}
