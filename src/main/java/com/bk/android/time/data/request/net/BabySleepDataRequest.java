package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SleepDataResponse;

import java.io.Serializable;

/**
 * 宝宝一天（yyyy-MM-dd）的睡眠
 */
public class BabySleepDataRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -4919297165437541838L;

	private String mBabyId;
	private String mDate;

	public BabySleepDataRequest(String babyId, String date) {
		mBabyId = babyId;
		mDate = date;
	}

	@Override
	protected Serializable loadData(Context context) {
		return sendRequest(new RequestData("POST", buildParams("bid", mBabyId, "date", mDate), "babysleepdata"),
				SleepDataResponse.class);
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
		return buildKey(this, mBabyId, mDate);
	}
}
