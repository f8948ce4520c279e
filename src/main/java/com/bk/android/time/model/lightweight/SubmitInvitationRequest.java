package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 提交邀请码
 */
public class SubmitInvitationRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3102228744887297882L;

    private String mInviteCode;

    public SubmitInvitationRequest(String inviteCode) {
        mInviteCode = inviteCode;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("code", mInviteCode);
        RequestData requestData = new RequestData("POST", params, "submitinvitecode");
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
        return buildKey(this, mInviteCode);
    }

}
