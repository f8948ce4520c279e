package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 退出宝宝的家庭，或把成员移出家庭
 */
public class QuitBabyFamilyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -6079381954311585373L;

    private String mBabyId;
    private String mMemberId;

    public QuitBabyFamilyRequest(String babyId, String memberId) {
        mBabyId = babyId;
        mMemberId = memberId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId, "uid", mMemberId);
        RequestData requestData = new RequestData("POST", params, "quitbabyfamily");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        // As with SetBabyRelationRequest, a success carries "userId;babyId" for the model.
        if (data != null && data.isSuccess()) {
            data.setData(mMemberId + ";" + mBabyId);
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
        return buildKey(this, mBabyId, mMemberId);
    }

}
