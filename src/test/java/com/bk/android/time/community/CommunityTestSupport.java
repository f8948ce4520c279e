package com.bk.android.time.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;
import com.bk.android.data.DBCacheProvider;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.post.PostSendManager;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the community screens' tests share: the stand-in server as the app's host, a signed-in user,
 * clicking, waiting for the worker threads, the activity a click started and a list's row texts.
 */
public final class CommunityTestSupport {
	private static String host;

	private CommunityTestSupport() {
	}

	/** The stand-in server as the app's host, and a new user signed in from the sign-in screen. */
	public static void signedIn(String email) throws Exception {
		// A new start of the app: the process-wide singletons of an earlier test (its post interval,
		// its data cache store, its data service's receiver registry, the post sender bound to that
		// registry) are dropped, as a new process has none; otherwise results of this start's requests
		// can go to an earlier test's application.
		java.lang.reflect.Field lastSend = PostSendManager.class.getDeclaredField("lastSendTime");
		lastSend.setAccessible(true);
		lastSend.setLong(null, 0L);
		java.lang.reflect.Field cache = DBCacheProvider.class.getDeclaredField("dbCache");
		cache.setAccessible(true);
		cache.set(null, null);
		for (String singleton : new String[] { "com.bk.android.data.ReceiverContext", PostSendManager.class.getName() }) {
			java.lang.reflect.Field instance = Class.forName(singleton).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		host = StubServer.start();
		StubServer.reset();
		AppPreferences.getInstance().setServerHost(host);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_user_name_et, email);
		type(register, R.id.register_password_et, "secret1");
		click(register, R.id.register_sign_up_btn);
		if (!waitUntil(() -> register.isFinishing())) {
			throw new AssertionError("registration did not finish");
		}
	}

	/** Another client's post in a board, sent to the stand-in server as the signed-in user; its id. */
	public static String postOnServer(String boardId, String title, String content) throws Exception {
		String answer = server("addpost", "bid=" + boardId + "&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&content=" + URLEncoder.encode(content, "UTF-8"));
		if (!answer.contains("\"code\":\"200\"")) {
			throw new AssertionError(answer);
		}
		return answer.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1");
	}

	/** The stand-in server's answer to an API call as the signed-in user. */
	public static String server(String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host + "newapi/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("x-uid", UserData.getUserId());
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets main-looper time pass in steps until the condition holds, while the data service's
	 * threads (server calls) work in real time.
	 */
	public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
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
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts shown in a list's rows, row by row (headers included). */
	public static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, (ViewGroup) list), row);
			texts.add(row.toString());
		}
		return texts;
	}

	/** The texts shown in a view and the views under it. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The view in the tree that shows this text, or null. */
	public static TextView shown(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the row of a list that shows the text: the text or the nearest view around it in the row
	 * that takes clicks (a header's button, a row bound to a click command), else the row, as the list
	 * reports a tap on it.
	 */
	public static void tap(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			View view = shown(row, text);
			while (view != null && view != row && !view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			if (view != null) {
				if (view.hasOnClickListeners()) {
					view.performClick();
				} else {
					list.performItemClick(row, i, adapter.getItemId(i));
				}
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The text of the last toast (the app's toasts are a layout with the text in toast_content). */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
	}

}
