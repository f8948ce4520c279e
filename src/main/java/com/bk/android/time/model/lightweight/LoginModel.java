/*
 * Starts email registration, email login and third-party login requests through DataModel,
 * remembering each request's name so a caller can tell which kind of request a result with a given
 * methodId belongs to.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.time.data.request.net.LoginRequest;
import com.bk.android.time.data.request.net.LoginThirdPartyRequest;
import com.bk.android.time.data.request.net.RegisterRequest;
import com.bk.android.time.model.DataModel;

/**
 * 处理用户登录及注册需求
 * 
 */
public class LoginModel extends DataModel {
	/**
	 * Name of the latest register request; null until register is first called, so
	 * isRegisterResponse returns false before then.
	 */
	private String registerRequestId;
	/**
	 * Shared by login and loginThirdParty, so only the most recent login of either kind is
	 * recognized.
	 */
	private String loginRequestId;

	public LoginModel() {
	}

	/**
	 * 注册
	 * 
	 * @param email
	 * @param password
	 * @param nickName
	 */
	public void register(String email, String password, String nickName) {
		// TextUtils.isEmpty covers both null and "", so either falls back to the email as the
		// nickname.
		if (TextUtils.isEmpty(nickName)) {
			nickName = email;
		}
		RegisterRequest request = new RegisterRequest(email, password, nickName);
		registerRequestId = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * 第三方登录
	 * 
	 * @param source
	 * @param uid
	 * @param accessToken
	 * @param nickName
	 * @param iconUrl
	 * @param openId
	 */
	public void loginThirdParty(String source, 
			String uid, 
			String accessToken, 
			String nickName,
			String iconUrl,
			String openId) {
		LoginThirdPartyRequest request = new LoginThirdPartyRequest(source, uid, accessToken, nickName, iconUrl, openId);
		loginRequestId = request.getRequestName();
		executeRequest(request);
	}
	
	/**
	 * 登录
	 * 
	 * @param email
	 * @param password
	 */
	public void login(String email, String password) {
		LoginRequest request = new LoginRequest(email, password);
		loginRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isLoginResponse(String methodId) {
		// methodId must not be null, since equals is called on it.
		return methodId.equals(loginRequestId);
	}

	public boolean isRegisterResponse(String methodId) {
		return methodId.equals(registerRequestId);
	}
}
