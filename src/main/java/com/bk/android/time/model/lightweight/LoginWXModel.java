/*
 * Starts app-side authorization through WxAuthManager; loginWX then sends a code to the server and
 * keeps the request name for matchesRequest.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.LoginWXRequest;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.weixin.WxAuthManager;

public class LoginWXModel extends DataModel {
	public static long appId = 0L;

	private String requestKey;

	public void loginWeixinApp() {
		WxAuthManager.getInstance(getContext()).sendAuthRequest();
	}

	public void loginWX(String code) {
		LoginWXRequest request = new LoginWXRequest(code);
		requestKey = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * Returns false until loginWX has run.
	 */
	public boolean matchesRequest(String requestName) {
		return requestName.equals(requestKey);
	}
}
