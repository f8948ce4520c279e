package com.bk.android.time.album;

import static com.bk.android.time.TestScreens.draw;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.waitUntil;

import android.app.Activity;
import android.os.Environment;

import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

/**
 * What the album and magazine tests share besides TestScreens: a signed-up user with a baby on a
 * device with storage, drawing until pages load, and the activity a screen started, in front.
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
		TestScreens.useStubServer();
		BabyInfoManager.getInstance().clearCache();
		TestScreens.signUp(name + System.nanoTime() + "@example.com", "pw123456");
		TestScreens.nameBaby(false);
		return UserData.getUserId();
	}

	/** A plain activity to open screens from, as the app's screens do. */
	static Activity from() {
		return Robolectric.buildActivity(Activity.class).setup().get();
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
		return Robolectric.buildActivity(type, started(from)).setup().windowFocusChanged(true).get();
	}
}
