/*
 * Asks the server to clear the user's unread status for system messages with a parameterless GET
 * to cleanreadstatus, returning the SimpleData reply.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 改变用户系统消息的未读状态请求
 */
public class ServerMessageSetReadAllRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -7678791673730281032L;

    @Override
    protected Serializable loadData(Context context) {
        // The endpoint takes no parameters, so an empty string stands in for the parameter list.
        String params = "";
        RequestData requestData = new RequestData("GET", params, "cleanreadstatus");
        SimpleData data = sendRequest(requestData, SimpleData.class);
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
        // No field is passed, so every instance builds its key from the same arguments.
        return buildKey(this);
    }
}
