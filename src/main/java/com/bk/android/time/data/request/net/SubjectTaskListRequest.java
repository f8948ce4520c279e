/*
 * Loads one page of tasks under a topic. loadData sends the topic id as topid, the start offset
 * and a fixed limit of 10 as a GET to topictask, and returns TaskListData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.TaskListData;

import java.io.Serializable;

public class SubjectTaskListRequest extends AbsNetDataRequest {
    
    private static final long serialVersionUID = 8729823694748350826L;
    
    private String mSubjectId;
    private int mStart;

    public SubjectTaskListRequest(String subjectId, int start) {
        mSubjectId = subjectId;
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        // With 10 items per page, the third page starts at 20.
        String params = buildParams("topid", mSubjectId, "offset", String.valueOf(mStart),
                "limit", String.valueOf(10));

        RequestData requestData = new RequestData("GET", params, "topictask");
        TaskListData data = sendRequest(requestData, TaskListData.class);
        return data;
    }
    
    @Override
    public int getRequestType() {
        return 300000;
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
        // Both the topic id and the offset are in the key, so each page of each topic gets its own
        // key.
        return buildKey(this, mSubjectId, mStart);
    }
}
