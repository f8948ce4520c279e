/*
 * Fetches one page of comments for a record from "albumcomment", with offset, page size and source
 * filter from the constructor. Record id, offset, limit and source all go into the base key, so
 * each page and filter has its own name. The name is the same for every user since isPerUser is
 * false, yet canRequest still needs a login.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordCommentListData;

import java.io.Serializable;

public class AlbumCommentRequest extends AbsNetDataRequest {

    private static final long serialVersionUID = 2730526298124193308L;

    private String mRecordId;
    private int mStart;
    private int mLimit;
    private int mSource;

    /**
     * 所有来源
     */
    public final static int SOURCE_TYPE_ALL = 0;
    /**
     * 手机端来源
     */
    public final static int SOURCE_TYPE_APP = 1;
    /**
     * 网页端来源
     */
    public final static int SOURCE_TYPE_WEB = 2;

    /**
     * start is sent as the offset; source is meant to be a SOURCE_TYPE_ value, but any int is sent
     * as given.
     */
    public AlbumCommentRequest(String recordId, int start, int limit, int source) {
        mRecordId = recordId;
        mStart = start;
        mLimit = limit;
        mSource = source;
    }

    @Override
    protected Serializable loadData(Context context) {
        String params = buildParams("brid", mRecordId, "offset",
                String.valueOf(mStart), "limit", String.valueOf(mLimit), "source",
                String.valueOf(mSource));
        RequestData requestData = new RequestData("GET", params, "albumcomment");
        return sendRequest(requestData, RecordCommentListData.class);
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        return buildKey(this, mRecordId,mStart,mLimit,mSource);
    }

}
