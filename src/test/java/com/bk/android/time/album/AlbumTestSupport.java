package com.bk.android.time.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the album and magazine tests share: the stand-in server as the app's host, a signed-up user
 * with a baby, clicks, waiting for the worker threads, and the activity a screen started.
 */
final class AlbumTestSupport {
	private AlbumTestSupport() {
	}

	/** A new user (unique e-mail: the server is shared by the JVM's tests) who has named a baby. */
	static String signUpWithBaby(String name) throws Exception {
		// a device with its storage mounted: the app keeps downloads (frame packages, images) there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// with free space on it (the image cache trims its folder to a share of the free space)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		String host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		BabyInfoManager.getInstance().clearCache();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_user_name_et, name + System.nanoTime() + "@example.com");
		type(register, R.id.register_password_et, "pw123456");
		click(register, R.id.register_sign_up_btn);
		assertTrue("registration finished", waitUntil(() -> register.isFinishing()));
		final BabyInfoForceActivity gate = Robolectric.buildActivity(BabyInfoForceActivity.class).setup().get();
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		assertTrue("baby saved", waitUntil(() -> gate.isFinishing()));
		return UserData.getUserId();
	}

	/** A plain activity to open screens from, as the app's screens do. */
	static Activity from() {
		return Robolectric.buildActivity(Activity.class).setup().get();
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

	/** Lets main-looper time pass in steps until the condition holds, while worker threads run. */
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

	/** Draws the screen once, as the display does each frame (the album reader loads its pages when drawn). */
	static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
	}

	/** Keeps drawing the screen until the condition holds (pages load on a worker thread). */
	static boolean drawUntil(Activity activity, Callable<Boolean> condition) throws Exception {
		return waitUntil(() -> {
			draw(activity);
			return condition.call();
		});
	}

	/** The activity the given one started last, created, resumed and in front (its window has the focus). */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.toast_content);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
