/*
 * Posts one address id as said to "defaultaddress" and returns the raw SimpleData, with no error
 * report and no change to any held address list. Login is required; the id alone forms the base
 * key, and the user id is added to the request name.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class AddressSelectRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 4998808932563293309L;
    private String mId;

    public AddressSelectRequest(String id) {
        mId = id;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("said", mId);
        RequestData requestData = new RequestData("POST", params, "defaultaddress");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mId);
    }

}
