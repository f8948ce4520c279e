/*
 * Fetches the whole milestone list in one GET ("bbthingslist", offset 0, limit Integer.MAX_VALUE)
 * and returns the reply unchanged. It needs no login, is not per user, has request type 300000 and
 * a key built from the class alone, so all instances share one key; isLocalOnly returns true.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordMilestoneListData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;

public class RecordMilestoneListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -7107094296156283404L;

	@Override
	public int getRequestType() {
		return 300000;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this);
	}

	@Override
	protected Serializable loadData(Context context) {
		// Integer.MAX_VALUE as the limit asks for every item at once, so no paging is done.
		String params = buildParams("offset", "0", "limit", Integer.MAX_VALUE + "");

		RequestData requestData = new RequestData("GET", params,
				"bbthingslist");
		RecordMilestoneListData data = sendRequest(requestData, RecordMilestoneListData.class);
		return data;
	}

	@Override
	public boolean isLocalOnly() {
		return true;
	}
}
