/*
 * Sets how a user is related to a baby. loadData POSTs bid, uid, relation and relationname to
 * setbabyrelation, then writes a semicolon-joined summary of those values into the returned
 * SimpleData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class SetBabyRelationRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 5258910242363954133L;
    
    private String mBabyId;
    private String mUserId;
    private String mRelation;
    private String mRelationName;
    /**
     * 设置宝宝的关系
     */
    public SetBabyRelationRequest(String babyId, String userId, String relation, String relationName) {
        mBabyId = babyId;
        // A null or empty userId falls back to UserData.getUserId() at construction time, so the
        // id stays fixed even if the logged-in user changes later.
        if (!TextUtils.isEmpty(userId)) {
            mUserId = userId; 
        } else {
            mUserId = UserData.getUserId();
        }
        mRelation = relation;
        mRelationName = relationName;
    }
    
    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId,
                "uid", mUserId, "relation", 
                mRelation, "relationname", mRelationName);
        RequestData requestData = new RequestData("POST", params, "setbabyrelation");
        SimpleData data = sendRequest(requestData, SimpleData.class);
        // This runs after the request is sent, so the parameters carry the original value while
        // the summary gets "" instead of the text "null".
        if (mRelationName == null) {
            mRelationName = "";
        }
        // The format is user;baby;relation;name, e.g. user "7", baby "3", relation "2" and a null
        // name give "7;3;2;".
        data.setData(mUserId + ";" + mBabyId + ";" + mRelation + ";" + mRelationName);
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
        return buildKey(this, mBabyId, mUserId, mRelation, mRelationName);
    }


}
