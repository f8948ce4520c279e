package com.bk.android.time.record;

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
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;
import com.bk.android.time.ui.activiy.WriteTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * What the record screens' tests share: the stand-in server as the app's host, a signed-in user
 * with a baby, clicking, waiting for the worker threads, the activity a click started, a list's
 * row texts and the server's answers.
 */
final class RecordTestSupport {
	static String host;

	private RecordTestSupport() {
	}

	static void useStubServer() throws Exception {
		host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		BabyInfoManager.getInstance().clearCache();
	}

	/** Registers from the sign-in screen, then names a baby at the no-baby gate; the user's id. */
	static String signUpWithBaby(String email) throws Exception {
		LoginActivity login = open(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_user_name_et, email);
		type(register, R.id.register_password_et, "secret1");
		click(register, R.id.register_sign_up_btn);
		if (!waitUntil(() -> register.isFinishing())) {
			throw new AssertionError("registration did not finish");
		}
		// a late answer of the previous test's workers may have left its baby in the shared cache
		BabyInfoManager.getInstance().clearCache();
		final BabyInfoForceActivity gate = open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		if (!waitUntil(() -> gate.isFinishing())) {
			throw new AssertionError("baby not saved");
		}
		return UserData.getUserId();
	}

	/** The record editor, opened from the write entry's diary button as the main screen's add dialog does. */
	static RecordEditActivity openEditor() {
		MainActivity main = open(MainActivity.class, null);
		Navigator.openWriteTabDefault(main);
		WriteTabActivity write = next(main, WriteTabActivity.class);
		click(write, R.id.write_diary_tv);
		return next(write, RecordEditActivity.class);
	}

	/** The stand-in server's answer to an API call as the signed-in user. */
	static String server(String api, String form) throws Exception {
		return serverAs(UserData.getUserId(), api, form);
	}

	/** The stand-in server's answer to an API call from another client, as that user. */
	static String serverAs(String uid, String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host + "newapi/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("x-uid", uid);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A form value, URL-encoded. */
	static String form(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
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

	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** A screen created and resumed; closeScreens() ends it with the test. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/**
	 * Destroys the test's screens, newest first, so that their windows (and the receivers their
	 * image views hold) go with the test that made them and are not laid out in the next one.
	 */
	static void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that already went away
			}
		}
		screens.clear();
	}

	/** The activity the given one started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("nothing started from " + from);
		}
		return open(type, intent);
	}

	/** The texts shown in a list's rows, row by row (headers included). */
	static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, (ViewGroup) list), row);
			texts.add(row.toString());
		}
		return texts;
	}

	/** Taps the row that shows the text, in a list or in a list of grids, as the list reports a tap. */
	static void tap(AdapterView<?> list, String text) {
		if (!tapped(list, text)) {
			throw new AssertionError("no row shows " + text + ": " + rows(list));
		}
		idle();
	}

	/** Taps the row at this position, as the list reports a tap. */
	static void tapAt(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	private static boolean tapped(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			if (row instanceof AdapterView && ((AdapterView<?>) row).getAdapter() != null) {
				if (tapped((AdapterView<?>) row, text)) {
					return true;
				}
			} else if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return true;
			}
		}
		return false;
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			for (String row : rows((AdapterView<?>) view)) {
				out.append(row);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The text of the last toast (the app's toasts are a layout with the text in toast_content). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
	}
}
