package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 记录当前用户看过宝宝
 */
public class VisitBabyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1868212793536640131L;

    private String mBabyId;

    public VisitBabyRequest(String babyId) {
        mBabyId = babyId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId);
        RequestData requestData = new RequestData("POST", params, "visitbaby");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        // A success carries "userId;babyId" for the model.
        if (data != null && data.isSuccess()) {
            data.setData(mUserId + ";" + mBabyId);
        }
        return data;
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
