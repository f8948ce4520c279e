/*
 * Fetches a baby's full cloud photo list in one GET ("bbcloud", offset 0, limit Integer.MAX_VALUE)
 * and stamps the reply with the time it was fetched. Both the custom key and the base key are
 * built from the baby id, so each baby has its own entry; isLocalOnly returns true.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordPhotoHomeData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;

public class RecordPhotoHomeListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 8452347968226967789L;
	private String mBabyId;

	public RecordPhotoHomeListRequest(String babyId) {
		super();
		mBabyId = babyId;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected Serializable loadData(Context context) {

		String params = buildParams("bid", mBabyId, "offset", String.valueOf(0), "limit",
				String.valueOf(Integer.MAX_VALUE));

		RequestData requestData = new RequestData("GET", params,
				"bbcloud");
		RecordPhotoHomeData data = sendRequest(requestData, RecordPhotoHomeData.class);
		// The creation time is set only on a non-null reply; a null reply is returned as is.
		if (data != null)
			data.setCreateTiem(System.currentTimeMillis());
		return data;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	protected String getCustomKey() {
		return buildRequestKey(this, mBabyId);
	}

	@Override
	public boolean isLocalOnly() {
		return true;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this, mBabyId);
	}
}
