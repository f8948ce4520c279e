/*
 * Submits a package name to the submitapp endpoint. After a successful response it records the
 * package under PREFERENCE_TYPE_INTERIOR_APP, and later loads for that package return a local
 * success without a network call. The request needs neither login nor a per-user key.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.util.CryptoUtil;

import java.io.Serializable;
import java.util.HashMap;

class SubmitInteriorAppDataRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -96455845880698059L;

	private static final String PREFERENCE_TYPE_INTERIOR_APP = "PREFERENCE_TYPE_INTERIOR_APP";

	private String mPackageName;

	public SubmitInteriorAppDataRequest(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * Stores 1 under the MD5 key; isInteriorApp treats any other value, or no entry (default -1),
	 * as not marked.
	 */
	public static void markInteriorApp(String packageName) {
		String key = CryptoUtil.md5(packageName);
		getPreferences().putInt(key, 1, PREFERENCE_TYPE_INTERIOR_APP);
	}

	public static boolean isInteriorApp(String packageName) {
		String key = CryptoUtil.md5(packageName);
		return getPreferences().getInt(key, PREFERENCE_TYPE_INTERIOR_APP, -1) == 1;
	}

	private static KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	@Override
	protected Serializable loadData(Context context) {
		if (isInteriorApp(mPackageName)) {// 内部应用不用再联网了
			// A local response with result code "200" is returned instead of contacting the
			// server.
			SimpleData response = new SimpleData();
			response.setResultCode("200");
			return response;
		}
		long seqeuence = System.currentTimeMillis();
		String sign = CryptoUtil.createToken(seqeuence);
		// The payload ends in the fixed suffix -abcdefgh-1; for example, package com.example.app
		// gives "com.example.app-abcdefgh-1" before shuffling with the timestamp.
		String token = CryptoUtil.shuffleString(seqeuence, mPackageName + "-abcdefgh-1");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("sign", sign);
		SimpleData response = sendRequest(new RequestData("POST", params, "submitapp"),
				SimpleData.class);
		// Only a non-null successful response sets the mark, so after a failed or missing response
		// the next load contacts the server again.
		if (response != null && response.isSuccess()) {
			markInteriorApp(mPackageName);
		}
		return response;
	}

	@Override
	protected String getBaseKey() {
		// The key combines this request with the package name, so each package gets its own key.
		return buildKey(this, mPackageName);
	}

	@Override
	protected boolean isPerUser() {
		// Not per-user and no login, because the mark read in loadData is keyed only by the
		// package name.
		return false;
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}
}
