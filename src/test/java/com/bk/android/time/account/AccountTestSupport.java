package com.bk.android.time.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the account screens' tests share: the stand-in server as the app's host, typing and
 * clicking, waiting for the worker threads, and the activity a click started.
 */
final class AccountTestSupport {
	private static String host;

	private AccountTestSupport() {
	}

	static void useStubServer() throws Exception {
		host = StubServer.start();
		StubServer.reset();
		AppPreferences.getInstance().setServerHost(host);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets main-looper time pass in steps until the condition holds, while the data service's
	 * threads (server calls) work in real time.
	 */
	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The activity the given one started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers from the sign-in screen, as a user does; the new user is then signed in. */
	static void signUp(String email, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_user_name_et, email);
		type(register, R.id.register_password_et, password);
		click(register, R.id.register_sign_up_btn);
		if (!waitUntil(() -> register.isFinishing())) {
			throw new AssertionError("registration did not finish");
		}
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
		HttpURLConnection c = (HttpURLConnection) new URL(host + "newapi/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("x-uid", UserData.getUserId());
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!answer.contains("\"code\":\"200\"")) {
			throw new AssertionError(answer);
		}
		return answer.replaceAll("(?s).*\"data\":\"?([^\",}]*).*", "$1");
	}

	/** The text of the last toast; the app's toasts carry it in their own layout's text view. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.toast_content);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
