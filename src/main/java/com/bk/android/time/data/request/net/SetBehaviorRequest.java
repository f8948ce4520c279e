/*
 * Records one occurrence of a user behaviour. It sends the behaviour type and the ubtid value as
 * GET parameters to setBehavior, without needing a login, and returns the SimpleData reply.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 行为次数记录
 */
public class SetBehaviorRequest extends AbsNetDataRequest {
    
    private static final long serialVersionUID = 5627383930677460133L;

    private String mUbtype;
    private String mUbtid;

    /**
     * @param ubtype
     *            行为ID
     * @param ubtid
     *            自增ID
     */
    public SetBehaviorRequest(String ubtype, String ubtid) {
        mUbtype = ubtype;
        mUbtid = ubtid;
    }
    
    @Override
    protected Serializable loadData(Context context) {
        // Both values go out exactly as they were given to the constructor.
        String params = buildParams("ubtype", mUbtype, "ubtid", mUbtid);
        RequestData requestData = new RequestData("GET", params, "setBehavior");
        SimpleData data = (SimpleData)sendRequest(requestData, SimpleData.class);
        return data;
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
        // Both values are in the key, so each type/ubtid pair gets its own key.
        return buildKey(this, mUbtype, mUbtid);
    }

    
}
