/*
 * Asks the server, by POST to "recordremindparent" with the baby id, to send a record reminder and
 * returns the server's SimpleData reply unchanged. It needs login, and unlike the other record
 * requests isPerUser returns true; the key is built from the baby id alone.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;

public class RecordRemindRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -7168863897769535156L;
	private String mBid;

	public RecordRemindRequest(String bid) {
		mBid = bid;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected Serializable loadData(Context context) {
		String params = buildParams("bid", mBid);
		RequestData requestData = new RequestData("POST", params,
				"recordremindparent");
		SimpleData data = sendRequest(requestData, SimpleData.class);
		return data;
	}

	@Override
	protected boolean isPerUser() {
		return true;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this, mBid);
	}
}
