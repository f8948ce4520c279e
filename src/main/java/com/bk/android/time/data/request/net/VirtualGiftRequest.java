package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.VirtualGiftListData;

import java.io.Serializable;

/**
 * 虚拟礼物
 */
public class VirtualGiftRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3343233529436053654L;

    private String mGiftId;

    public VirtualGiftRequest(String giftId) {
        mGiftId = giftId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("vgid", mGiftId);
        RequestData requestData = new RequestData("GET", params, "virtualgiftlist");
        return sendRequest(requestData, VirtualGiftListData.class);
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
        return buildKey(this, mGiftId);
    }

}
