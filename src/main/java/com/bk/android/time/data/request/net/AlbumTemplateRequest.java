package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.PhotoAlbumTemplateData;

import java.io.Serializable;

/**
 * 印刷相册模板
 */
public class AlbumTemplateRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1820723372882093328L;

    private String mTemplateId;

    public AlbumTemplateRequest(String templateId) {
        mTemplateId = templateId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("paid", mTemplateId);
        RequestData requestData = new RequestData("GET", params, "printalbumstemplate");
        return sendRequest(requestData, PhotoAlbumTemplateData.class);
    }

    @Override
    public int getRequestType() {
        return 43200000;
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
        return buildKey(this, mTemplateId);
    }

}
