package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SleepStateResponse;

import java.io.Serializable;

/**
 * 宝宝的睡眠状态：不带状态时查询最近一次睡眠，带状态时改变它（"1"入睡，"2"醒来），
 * 两者都返回那次睡眠
 */
public class BabySleepStateRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 6232816450372197713L;

	private String mBabyId;
	private String mState;

	public BabySleepStateRequest(String babyId, String state) {
		mBabyId = babyId;
		mState = state;
	}

	@Override
	protected Serializable loadData(Context context) {
		if (mState == null) {
			return sendRequest(new RequestData("POST", buildParams("bid", mBabyId), "babysleepstate"),
					SleepStateResponse.class);
		}
		return sendRequest(new RequestData("POST", buildParams("bid", mBabyId, "state", mState), "changesleepstate"),
				SleepStateResponse.class);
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
		return buildKey(this, mBabyId, mState);
	}
}
