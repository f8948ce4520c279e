package com.bk.android.time;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.bk.android.time.ui.activiy.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the screens' tests share: the stand-in server as the app's host, typing and clicking, idling
 * the main looper and waiting for the worker threads, the activity a click started, signing up (and naming a baby) as a
 * user does, the last toast, the texts and views in a tree, the server's answers, and the screens a
 * test opened, destroyed at its end.
 */
public final class TestScreens {
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private TestScreens() {
	}

	/** The stand-in server (started once per JVM) as the app's host; its address. Not reset. */
	public static String useStubServer() throws Exception {
		String host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		return host;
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

	/** The intent the given activity (else the application) started last. */
	public static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("nothing started from " + from);
		}
		return intent;
	}

	/** The activity the given one started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from)).setup().get();
	}

	/** A screen created and resumed; closeScreens() ends it with the test. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** The activity the given one started last, opened as open() does. */
	public static <T extends Activity> T openNext(Activity from, Class<T> type) {
		return open(type, started(from));
	}

	/**
	 * Destroys the test's screens, newest first, as Android destroys finished screens: their windows
	 * (and the receivers their image views hold) go with the test that made them, and the
	 * process-wide models, which hold their listeners weakly, don't give the next test's results to
	 * them.
	 */
	public static void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that already went away
			}
		}
		opened.clear();
		System.gc();
	}

	/** Registers from the sign-in screen, as a user does; the new user is then signed in. The sign-in screen. */
	public static LoginActivity signUp(String email, String password) throws Exception {
		return signUp(email, password, false);
	}

	/** signUp(), with the sign-in and registration screens opened as open() does. */
	public static LoginActivity signUpOnScreens(String email, String password) throws Exception {
		return signUp(email, password, true);
	}

	private static LoginActivity signUp(String email, String password, boolean kept) throws Exception {
		Intent intent = LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1);
		LoginActivity login = kept ? open(LoginActivity.class, intent)
				: Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = kept ? openNext(login, RegisterActivity.class) : next(login, RegisterActivity.class);
		type(register, R.id.register_user_name_et, email);
		type(register, R.id.register_password_et, password);
		click(register, R.id.register_sign_up_btn);
		if (!waitUntil(() -> register.isFinishing())) {
			throw new AssertionError("registration did not finish");
		}
		return login;
	}

	/** Names a baby (小米) at the no-baby gate, as a new user does; the gate opened as open() does when kept. */
	public static void nameBaby(boolean kept) throws Exception {
		// a late answer of the previous test's workers may have left its baby in the shared cache
		BabyInfoManager.getInstance().clearCache();
		final BabyInfoForceActivity gate = kept ? open(BabyInfoForceActivity.class, null)
				: Robolectric.buildActivity(BabyInfoForceActivity.class).setup().get();
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		if (!waitUntil(() -> gate.isFinishing())) {
			throw new AssertionError("baby not saved");
		}
	}

	/** The text of the last toast; the app's toasts carry it in their own layout's text view. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.toast_content);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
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

	/** The texts shown in a view and the views under it, a line each (a list's rows through its adapter). */
	public static String texts(View view) {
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

	/** The texts of a view's text views, in layout order. */
	public static List<String> textList(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(textList(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Taps the row at this position, as the list reports a tap. */
	public static void tapAt(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The first view of the given type (a list, a grid) in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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

	/** Clicks the first view showing the given text (a dialog's button); whether there was one. */
	public static boolean clickText(View view, String text) {
		TextView found = shown(view, text);
		if (found == null) {
			return false;
		}
		click(found);
		return true;
	}

	/** Draws the screen once, as the display does each frame (views that load their content when drawn). */
	public static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
	}

	/** The stand-in server's answer to an API call as the signed-in user. */
	public static String server(String api, String form) throws Exception {
		return serverAs(UserData.getUserId(), api, form);
	}

	/** The stand-in server's answer to an API call from another client (a web page, another phone), as that user (or none). */
	public static String serverAs(String uid, String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "newapi/" + api).openConnection();
		c.setDoOutput(true);
		if (uid != null) {
			c.setRequestProperty("x-uid", uid);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
