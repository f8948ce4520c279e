/*
 * Base for the app's network requests: a subclass builds parameters in loadData, sends them
 * through the shared ApiClient singleton with sendRequest, and states through three abstract hooks
 * whether login is needed, whether names are per user and what its base key is. canRequest, getKey
 * and getRequestName are final and combine those hooks with mUserId. A failed result can be passed
 * to reportEntityError, which formats a message and hands it to a SubmitErrorThread. That thread
 * calls submitError, which posts to "submiterror" and suppresses a repeat of a message whose
 * earlier send is pending or succeeded.
 */
package com.bk.android.time.data.request;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.BaseNetDataRequest;
import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AbsNetDataRequest extends BaseNetDataRequest {

	private static final long serialVersionUID = -9085174890593149806L;
	/**
	 * Subclasses return this from getRequestType.
	 */
	protected static final int DEFAULT_CACHE_TIME = 5*1000*60;//5分钟缓存

	/**
	 * Read once when the request object is built, so a later login change does not alter this
	 * request's names; ActionMessageRequest overwrites it in its constructor.
	 */
	protected String mUserId = UserData.getUserId();
	/**
	 * Shared by every instance and thread; keys are hash codes of params+function, guarded by
	 * synchronizing on the map itself.
	 */
	private static HashMap<Integer, Boolean> sSubmitErrMap = new HashMap<Integer, Boolean>();

	/**
	 * Only a BaseEntity whose isSuccess is true reaches the base cache check; failures, null and
	 * other types are never cached.
	 */
	@Override
	protected boolean isCacheable(Serializable data) {
		if (data instanceof BaseEntity) {
			if (((BaseEntity<?>) data).isSuccess()) {
				return super.isCacheable(data);
			}
		}
		return false;
	}
	@Override
	protected void onBegin() {
		
	}
	public static <T> T sendRequest(RequestData requestData, Class<T> clazz) {
		return getDataManager().requestAndParse(requestData, clazz);
	}

	public static String buildParams(String... values) {
		return ApiClient.buildQuery(values);
	}

	public static void reportEntityError(BaseEntity<?> entity, String params, String function) {
		reportEntityError(entity, params, null, function);
	}
	public static void reportEntityError(BaseEntity<?> entity, String params, String e, String function) {
		try {
			// A successful entity reports nothing; a null entity still reports the params and the
			// exception text.
			if (entity == null || !entity.isSuccess()) {
				StringBuffer buffer = new StringBuffer();
				if (entity != null) {
					// With result code "0" and an HTTP code present, the HTTP code is reported
					// instead; e.g. code "0", httpCode "500", no errmsg and params "a=1" give
					// httpCode:'500';data:'a=1';.
					if ("0".equals(entity.getResultCode()) && !TextUtils.isEmpty(entity.getHttpCode())) {
						buffer.append("httpCode:'" + entity.getHttpCode() + "';");
					} else {
						buffer.append("code:'" + entity.getResultCode() + "';");
					}
					if (!TextUtils.isEmpty(entity.getErrMsg())) {
						buffer.append("errmsg:'" + entity.getErrMsg() + "';");
					}
				}
				buffer.append("data:'" + params + "';");
				if (e != null) {
					buffer.append("Exception:'" + e + "';");
				}
				// The upload runs on its own thread, so the caller does not wait on the report; an
				// exception while formatting is swallowed.
				new SubmitErrorThread(buffer, function).start();
			}
		} catch (Exception e1) {
		}
	}

	public static void submitError(String params, String function) {
		try {
			// Reports are matched by the hash code of the joined text, so two different reports
			// with equal hash codes count as one.
			int key = (params + function).hashCode();
			synchronized (sSubmitErrMap) {
				if (sSubmitErrMap.containsKey(key)) {
					return;
				} else {
					// The key is claimed before sending, so a concurrent thread with the same
					// report returns early instead of posting twice.
					sSubmitErrMap.put(key, true);
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("params", params);
			map.put("function", function);
			SimpleData data = sendRequest(new RequestData("POST", map, "submiterror"), SimpleData.class);
			synchronized (sSubmitErrMap) {
				// A null or failed reply releases the key so the same report can be sent again;
				// after a success the key stays, since nothing else removes it.
				if (data == null || !data.isSuccess()) {
					sSubmitErrMap.remove(key);
				}
			}
		} catch (Exception e1) {
		}
	}

	public static ApiClient getDataManager() {
		return ApiClient.getInstance();
	}

	protected abstract boolean requiresLogin();

	protected abstract boolean isPerUser();

	protected abstract String getBaseKey();

	protected String getCustomKey() {
		return null;
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public String[] getCacheKeys() {
		return null;
	}

	/**
	 * Final, so subclasses steer this only through requiresLogin; when login is required,
	 * isLoggedIn decides.
	 */
	@Override
	protected final boolean canRequest() {
		if (requiresLogin()) {
			return isLoggedIn();
		} else {
			return true;
		}
	}

	@Override
	protected boolean isConnected(Context context) {
		return true;
	}

	@Override
	public final String getKey() {
		// A non-null custom key replaces the base key, with "_" and mUserId appended when
		// isPerUser is true; e.g. custom "k" and user "42" give "k_42".
		String key = getCustomKey();
		if (key != null) {
			StringBuffer buffer = new StringBuffer(key);
			if (isPerUser()) {
				buffer.append("_");
				buffer.append(mUserId);
			}
			return buffer.toString();
		}
		return super.getKey();
	}

	@Override
	public final String getRequestName() {
		// Per-user requests get "_" plus mUserId, so the same request made by two users has two
		// names.
		StringBuffer buffer = new StringBuffer(getBaseKey());
		if (isPerUser()) {
			buffer.append("_");
			buffer.append(mUserId);
		}
		return buffer.toString();
	}

	/**
	 * Checks the current user id, not mUserId; any value other than "000000", null included,
	 * counts as logged in.
	 */
	protected boolean isLoggedIn() {
		return !"000000".equals(UserData.getUserId());
	}

}
