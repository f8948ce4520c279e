package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 推送到达
 */
public class PushArrivalRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 513541334907754513L;

    private String mId;
    private int mType;

    public PushArrivalRequest(String id, int type) {
        mId = id;
        mType = type;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("id", mId, "type", String.valueOf(mType));
        RequestData requestData = new RequestData("POST", params, "pusharrival");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mId, mType);
    }

}
