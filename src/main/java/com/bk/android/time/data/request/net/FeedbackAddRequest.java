package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 提交反馈
 */
public class FeedbackAddRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -1542769732894000665L;

    private String mContent;
    private String mEmail;
    private String mPhone;

    public FeedbackAddRequest(String content, String email, String phone) {
        mContent = content;
        mEmail = email;
        mPhone = phone;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("content", mContent, "email", mEmail, "phone", mPhone);
        RequestData requestData = new RequestData("POST", params, "addfeedback");
        return sendRequest(requestData, SimpleData.class);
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
        return buildKey(this, mContent);
    }

}
