package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SignStateListData;

import java.io.Serializable;

/**
 * 宝宝的打卡状态
 */
public class BannerSignListRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1662464065035944396L;

    private String mBabyId;

    public BannerSignListRequest(String babyId) {
        mBabyId = babyId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId);
        RequestData requestData = new RequestData("GET", params, "bannersignlist");
        return sendRequest(requestData, SignStateListData.class);
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return true;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mBabyId);
    }

}
