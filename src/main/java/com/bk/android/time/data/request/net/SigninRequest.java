/*
 * Sends a check-in as a parameterless GET to the signin endpoint and returns the SimpleData reply.
 * The request is marked per-user but does not require login.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 签到请求
 */
public class SigninRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -8407874021308926691L;

    @Override
    protected Serializable loadData(Context context) {
        String params = "";
        RequestData requestData = new RequestData("GET", params, "signin");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        return data;
    }

    @Override
    public int getRequestType() {
        return 0;
    }
    
    @Override
    protected boolean requiresLogin() {
        return false; 
    }
    
    @Override
    protected boolean isPerUser() {
        return true;
    }
    
    @Override
    protected String getBaseKey() {
        // No field enters the key, so every check-in builds its key from the same arguments.
        return buildKey(this);
    }

}
