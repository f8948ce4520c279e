package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyFamilyMemberListData;

import java.io.Serializable;

/**
 * 相关的家庭
 */
public class RelatedFamilyRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3696924657747961324L;

    private String mFamilyId;

    public RelatedFamilyRequest(String familyId) {
        mFamilyId = familyId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("fid", mFamilyId);
        RequestData requestData = new RequestData("GET", params, "relatedfamily");
        return sendRequest(requestData, BabyFamilyMemberListData.class);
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
        return buildKey(this, mFamilyId);
    }

}
