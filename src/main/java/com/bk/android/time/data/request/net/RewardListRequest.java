/*
 * Fetches one page of reward entries for a piece of content. loadData turns the stored start
 * position, type and content id into GET parameters for the rewardlist endpoint and returns the
 * parsed RewardListData. The overridden hooks give the base request its type value, flags and
 * keys.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RewardListData;

import java.io.Serializable;

/**
 * 获取礼物列表
 */
public class RewardListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 2021949285294608199L;

    /**
     * Offset of the first entry, sent to the server as the "edge" parameter.
     */
    private int mStart;
    private String mType;
    private String mContentId;

    /**
     * @param start
     *            开始位置
     * @param type
     *            类型
     * @param contentId
     *            内容ID
     */
    public RewardListRequest(int start, String type, String contentId) {
        mType = type;
        mStart = start;
        mContentId = contentId;
    }
	
	@Override
	protected Serializable loadData(Context context) {
		// The page size is fixed at 15, so a caller paging forward advances start by 15 each time,
		// e.g. 0, 15, 30.
		String params = buildParams("edge", String.valueOf(mStart),
                "limit", String.valueOf(15), "type", mType, "cid", mContentId);
        RequestData requestData = new RequestData("GET", params, "rewardlist");
        RewardListData data = sendRequest(requestData, RewardListData.class);
		return data;
	}

    @Override
    public int getRequestType() {
        return 300000;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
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
        // mStart is passed neither here nor to buildRequestKey, so requests that differ only in
        // start position build their keys from the same arguments.
        return buildKey(this, mType, mContentId);
    }
	
	@Override
    protected String getCustomKey() {
        return buildRequestKey(this, mType, mContentId);
    }

    
}
