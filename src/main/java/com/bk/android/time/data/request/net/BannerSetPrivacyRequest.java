package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 圈子的隐私设置
 */
public class BannerSetPrivacyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3179840925202370096L;

    private String mTarget;
    private int mLevel;

    public BannerSetPrivacyRequest(String target, int level) {
        mTarget = target;
        mLevel = level;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mTarget, "level", String.valueOf(mLevel));
        RequestData requestData = new RequestData("POST", params, "bannersetprivacy");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mTarget, mLevel);
    }

}
