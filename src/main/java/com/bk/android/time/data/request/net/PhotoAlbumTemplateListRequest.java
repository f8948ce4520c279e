package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PhotoAlbumTemplateListData;

import java.io.Serializable;

/**
 * 相册模板列表
 */
public class PhotoAlbumTemplateListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -355071887209013411L;

    private String mTemplateId;
    private String mBirthday;
    private int mStart;

    public PhotoAlbumTemplateListRequest(String templateId, String birthday, int start) {
        mTemplateId = templateId;
        mBirthday = birthday;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("paid", mTemplateId, "birthday", mBirthday, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "photoalbumtpllist");
        return sendRequest(requestData, PhotoAlbumTemplateListData.class);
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
        return buildKey(this, mTemplateId, mBirthday, mStart);
    }

}
