package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SubtitleListData;

import java.io.Serializable;

/**
 * 图片字幕（一页10条）
 */
public class SubtitleListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 4412019930127381521L;
    private int mStart;

    public SubtitleListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        RequestData requestData = new RequestData("GET", params, "photosubtitle");
        return sendRequest(requestData, SubtitleListData.class);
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
