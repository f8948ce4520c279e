package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.HabitAlarm;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 习惯提醒设置
 */
public class HabitSetWarnRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = -2875293200062377941L;

    private String mBoardId;
    private String mWarnTime;
    private String mInterval;
    private String mType;
    private String mRemark;

    public HabitSetWarnRequest(String boardId, HabitAlarm alarm) {
        mBoardId = boardId;
        mWarnTime = alarm.getTime();
        mInterval = String.valueOf(alarm.getInterval());
        mType = String.valueOf(alarm.getType());
        mRemark = alarm.getRemark();
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("bid", mBoardId, "warntime", mWarnTime, "warninterval", mInterval, "warntype", mType, "warnremark", mRemark);
        RequestData requestData = new RequestData("POST", params, "habitsetwarn");
        return sendRequest(requestData, SimpleData.class);
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean isPerUser() {
        return false;
    }

    @Override
    protected String getBaseKey() {
        return buildKey(this, mBoardId, mWarnTime, mInterval, mType);
    }

}
