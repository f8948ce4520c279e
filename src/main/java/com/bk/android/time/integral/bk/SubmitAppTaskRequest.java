/*
 * Reports a finished app task to the server as a POST to finishapptask, with a token that ties the
 * current user id to the task id. The request flags itself to the base class as per-user and
 * requiring login.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.util.CryptoUtil;

import java.io.Serializable;
import java.util.HashMap;

class SubmitAppTaskRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -4758227807416233731L;

	private String mTaskId;

	SubmitAppTaskRequest(String taskId) {
		mTaskId = taskId;
	}

	@Override
	protected Serializable loadData(Context context) {
		// The sign and the token shuffle both use the same timestamp value.
		long seqeuence = System.currentTimeMillis();
		String sign = CryptoUtil.createToken(seqeuence);
		// The payload is userId-abcdefgh-taskId; for example, user 42 and task 7 give
		// "42-abcdefgh-7" before shuffling.
		String token = CryptoUtil.shuffleString(seqeuence, UserData.getUserId() + "-abcdefgh-" + mTaskId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("sign", sign);
		SimpleData response = sendRequest(new RequestData("POST", params, "finishapptask"),
				SimpleData.class);
		// The parameter map goes in as text for error reporting, and the response is returned
		// whatever its outcome.
		reportEntityError(response, params.toString(), "finishapptask");
		return response;
	}

	@Override
	protected String getBaseKey() {
		// The key combines this request with the task id, so each task gets its own key.
		return buildKey(this, mTaskId);
	}

	@Override
	protected boolean isPerUser() {
		return true;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}
}
