package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.data.UserData;
import com.bk.android.util.Logger;
import com.bk.android.util.UrlParser;

import java.util.HashMap;
import java.util.Map;

public class ActionDispatchActivity extends AbsAppActivity {

	/**
	 * Set only for an invite; it survives until a login callback with isLogin true runs and clears
	 * it.
	 */
	private Runnable pendingAction;

	public static String buildInviteFamilyUrl(String inviteCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("invite_code", inviteCode);
		return buildActionUrl("invite_family", params);
	}

	public static String buildActionUrl(String action, Map<String, String> params) {
		StringBuilder paramString = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			boolean isFirst = true;
			for (Map.Entry<String, String> i : params.entrySet()) {
				if (!TextUtils.isEmpty(i.getKey()) && !TextUtils.isEmpty(i.getValue())) {
					if (!isFirst) {
						paramString.append("&");
					} else {
						paramString.append("?");
						isFirst = false;
					}
					paramString.append(i.getKey()).append("=").append(i.getValue());
				}
			}
		}

		return new StringBuilder().append("bbzslaunch").append("://").append(action).append(paramString).toString();
	}

	/**
	 * Passes the URL as an extra rather than as intent data, so onCreate treats it as an in-app
	 * event and does not open the welcome screen afterwards.
	 */
	public static void startActionDispatch(Context context, String event) {
		Intent intent = new Intent(context, ActionDispatchActivity.class);
		intent.putExtra("EXTRA_NAME_EVENT", event);
		context.startActivity(intent);
		Logger.logDebug("start action dispatch: " + event);
	}

	@Override
	protected boolean isMainActivity() {
		return true;
	}

	@Override
	protected int getStatusBarTintResource() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String event = getIntent().getStringExtra(
				"EXTRA_NAME_EVENT");
		// With neither a URI nor an event there is nothing to dispatch.
		if (uri == null && TextUtils.isEmpty(event)) {
			finish();
		} else {
			// A data URI takes precedence over the event extra when both are present.
			String data = uri != null ? uri.toString() : event;
			Logger.logInfo("start : "
					+ (uri != null ? "from web" : "fromw self")
					+ "; data: " + data);
			String action = UrlParser.getAction(data);
			// Any scheme other than bbzslaunch is rejected before the params are read.
			if (!UrlParser.getScheme(data).equals("bbzslaunch")) {
				finish();
				return;
			}
			Logger.logInfo("action : " + action);
			HashMap<String, String> params = UrlParser.getParams(data);
			if ("invite_family".equals(action)) {
				String inviteCode = params.get("invite_code");
				Logger.logInfo("inviteCode : " + inviteCode);
				if (!TextUtils.isEmpty(inviteCode)) {
					// Stored before the login check so the same Runnable serves both paths. The 2
					// is passed through to LoginActivity.createIntent.
					pendingAction = new LoginSuccessRunnable(this, uri, inviteCode);
					if (!UserData.isLoggedIn()) {
						startActivity(LoginActivity.createIntent(this, 2));
					} else {
						pendingAction.run();
					}
					// Returns without calling finish, so the activity stays alive to receive the
					// login callback.
					return;
				}
			}

			// Only outside links go on to the welcome screen here; in-app events just finish.
			if (uri != null) {
				startActivity(new Intent(this, WelcomeActiviy.class));
			}
			finish();
		}
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		super.onUserLoginStateChange(isLogin);
		// Cleared after running so a later login change cannot run the invite a second time.
		if (pendingAction != null && isLogin) {
			pendingAction.run();
			pendingAction = null;
		}
	}

}
