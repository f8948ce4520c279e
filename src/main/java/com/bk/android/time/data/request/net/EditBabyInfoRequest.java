package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BabyInfoData;

import java.io.Serializable;

/**
 * 编辑宝宝信息
 */
public class EditBabyInfoRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 3102228744887297882L;

    private String mBabyId;
    private String mName;
    private String mSex;
    private String mIconUrl;
    private String mCoverUrl;
    private String mBirthday;
    private String mRelation;
    private String mRelationName;

    public EditBabyInfoRequest(String babyId, String name, String sex, String iconUrl, String coverUrl, String birthday, String relation, String relationName) {
        mBabyId = babyId;
        mName = name;
        mSex = sex;
        mIconUrl = iconUrl;
        mCoverUrl = coverUrl;
        mBirthday = birthday;
        mRelation = relation;
        mRelationName = relationName;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBabyId, "name", mName, "sex", mSex, "icon", mIconUrl, "cover", mCoverUrl, "birthday", mBirthday, "relation", mRelation, "relationname", mRelationName);
        RequestData requestData = new RequestData("POST", params, "editbabyinfo");
        BabyInfoData data = sendRequest(requestData, BabyInfoData.class);
        reportEntityError(data, params, "editbabyinfo");
        return data;
    }

    @Override
    public String[] getCacheKeys() {
        return new String[] { "USER_DATA_GROUP_KEY" };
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
        return buildKey(this, mBabyId);
    }

}
