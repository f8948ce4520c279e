package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.IntegrationRulesListData;

import java.io.Serializable;

/**
 * 积分规则和完成情况
 */
public class IntegrationRulesRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -586463030802930944L;

    @Override
    protected Serializable loadData(Context context) {
        String params = null;
        RequestData requestData = new RequestData("GET", params, "integrationrules");
        return sendRequest(requestData, IntegrationRulesListData.class);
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
        return buildKey(this);
    }

}
