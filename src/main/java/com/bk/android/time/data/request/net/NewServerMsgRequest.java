package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.NewServerMsgData;

import java.io.Serializable;

/**
 * 新消息数，定时轮询
 */
public class NewServerMsgRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2797342807750996482L;

    @Override
    protected Serializable loadData(Context context) {
        String params = null;
        RequestData requestData = new RequestData("GET", params, "newmsg");
        return sendRequest(requestData, NewServerMsgData.class);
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
