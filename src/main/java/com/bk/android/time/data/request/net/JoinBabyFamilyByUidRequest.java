package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyInfoData;

import java.io.Serializable;

/**
 * 把用户加入宝宝的家庭
 */
public class JoinBabyFamilyByUidRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -3470532647126757975L;

    private String mBabyId;
    private String mMemberId;
    private String mClientSource;
    private String mNick;

    public JoinBabyFamilyByUidRequest(String babyId, String memberId, String clientSource, String nick) {
        mBabyId = babyId;
        mMemberId = memberId;
        mClientSource = clientSource;
        mNick = nick;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId, "uid", mMemberId, "source", mClientSource, "nick", mNick);
        RequestData requestData = new RequestData("POST", params, "joinfamilybyuid");
        return sendRequest(requestData, BabyInfoData.class);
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
