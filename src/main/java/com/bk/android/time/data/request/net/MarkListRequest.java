package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.MarkListData;

import java.io.Serializable;

/**
 * 标签，type 2、3、4
 */
public class MarkListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2728230641289375619L;

    private int mType;

    public MarkListRequest(int type) {
        mType = type;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("type", String.valueOf(mType));
        RequestData requestData = new RequestData("GET", params, "marklist");
        return sendRequest(requestData, MarkListData.class);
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
        return buildKey(this, mType);
    }

}
