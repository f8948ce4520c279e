package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.DistrictMapData;

import java.io.Serializable;

/**
 * 省市区数据，version为本地数据的版本
 */
public class DistrictDataRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 1265662083571891473L;

    private String mVersion;

    public DistrictDataRequest(String version) {
        mVersion = version;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("version", mVersion);
        RequestData requestData = new RequestData("GET", params, "districtdata");
        return sendRequest(requestData, DistrictMapData.class);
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
        return buildKey(this, mVersion);
    }

}
