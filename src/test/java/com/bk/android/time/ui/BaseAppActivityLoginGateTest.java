package com.bk.android.time.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bk.android.app.BaseApp;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * runAfterLogin: a logged-in user's action runs at once; otherwise login opens and the action runs
 * only when login returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAppActivityLoginGateTest.HostApp.class)
public class BaseAppActivityLoginGateTest {

	/** Application without the app's start-up work, so only the activity's rule is exercised. */
	public static class HostApp extends BaseApp {
		@Override
		public boolean isDebugMode() {
			return false;
		}

		@Override
		public boolean isLogEnabled() {
			return false;
		}

		@Override
		public String getStoragePath() {
			return "";
		}

		@Override
		public void onAppForeground(Activity activity) {
		}

		@Override
		public void onAppBackground() {
		}
	}

	public static class HostActivity extends BaseAppActivity {
	}

	private final int[] runs = new int[1];
	private final Runnable action = new Runnable() {
		@Override
		public void run() {
			runs[0]++;
		}
	};

	private HostActivity start(String userId) {
		UserData.setUserId(userId);
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	@Test
	public void loggedOutActionWaitsForSuccessfulLogin() {
		HostActivity activity = start("000000");
		ShadowActivity shadow = shadowOf(activity);

		activity.runAfterLogin(action);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(0, runs[0]);

		shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, runs[0]);

		activity.runAfterLogin(action);
		login = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
	}

	@Test
	public void loggedInActionRunsAtOnce() {
		HostActivity activity = start("10001");

		activity.runAfterLogin(action);

		assertEquals(1, runs[0]);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
