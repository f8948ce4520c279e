package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the account screens' tests share besides TestScreens: the stand-in server, reset, as the
 * app's host, signing in, and another client's call to the server.
 */
final class AccountTestSupport {
	private AccountTestSupport() {
	}

	static void useStubServer() throws Exception {
		TestScreens.useStubServer();
		StubServer.reset();
	}

	/** Signs in from the sign-in screen with a registered account. */
	static void signIn(String email, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		type(login, R.id.login_user_name_et, email);
		type(login, R.id.login_password_et, password);
		click(login, R.id.login_sign_in_btn);
		if (!waitUntil(() -> login.isFinishing())) {
			throw new AssertionError("sign-in did not finish");
		}
	}

	/**
	 * Another client's call to the stand-in server as the signed-in user (what another phone
	 * sends); the answer's "data" as text.
	 */
	static String server(String api, String form) throws Exception {
		String answer = TestScreens.server(api, form);
		if (!answer.contains("\"code\":\"200\"")) {
			throw new AssertionError(answer);
		}
		return answer.replaceAll("(?s).*\"data\":\"?([^\",}]*).*", "$1");
	}
}
