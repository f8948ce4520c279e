package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SubtitleListData;

import java.io.Serializable;

/**
 * 图片字幕（一批推荐文字）
 */
public class SubtitleListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3519270016413622874L;

    private int mStart;

    public SubtitleListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(mStart));
        RequestData requestData = new RequestData("GET", params, "photosubtitle");
        return sendRequest(requestData, SubtitleListData.class);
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
        return buildKey(this, mStart);
    }

}
