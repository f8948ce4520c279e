package com.bk.android.time.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.taskDownload.TaskDownloadManager2;
import com.bk.android.time.ui.activiy.CategoryActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RegisterActivity;
import com.bk.android.time.ui.activiy.TaskContentActivity;
import com.bk.android.time.ui.activiy.TaskInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * A drawing task opened from its category is fetched for use by its start button, then opens its
 * content, where a finished step leads to the next.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskContentTest {

	private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private static <T extends Activity> T next(Intent intent, Class<T> type) {
		assertNotNull(type.getSimpleName() + " started", intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = listIn(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	@Test
	public void drawingTaskOpensAndGoesStepByStep() throws Exception {
		AppPreferences.getInstance().setServerHost(StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(app, 1)).setup().get();
		login.findViewById(R.id.login_sign_up_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RegisterActivity register = next(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
		((TextView) register.findViewById(R.id.register_user_name_et)).setText("content@example.com");
		((TextView) register.findViewById(R.id.register_password_et)).setText("secret1");
		register.findViewById(R.id.register_sign_up_btn).performClick();
		assertTrue(waitUntil(() -> register.isFinishing()));

		Navigator.openCategory(login, "4", "涂鸦画画");
		final CategoryActivity category = next(shadowOf(login).getNextStartedActivity(), CategoryActivity.class);
		assertTrue(waitUntil(() -> {
			ListView l = listIn(category.getWindow().getDecorView());
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
		}));
		ListView tasks = listIn(category.getWindow().getDecorView());
		tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The task is fetched for use by its start button; once fetched, the button opens it.
		final TaskInfoActivity info = next(shadowOf(login).getNextStartedActivity(), TaskInfoActivity.class);
		assertTrue(waitUntil(() -> "画太阳".equals(((TextView) info.findViewById(R.id.task_name_tv)).getText().toString())));
		info.findViewById(R.id.task_start_btn).performClick();
		final TaskDownloadManager2 downloads = TaskDownloadManager2.getInstance();
		assertTrue(waitUntil(() -> downloads.getTaskInfo("6") != null && downloads.getTaskInfo("6").getState() == 4));
		// Offline, the fetched task opens from its own steps (online, a refresh that comes in later
		// starts it over on the first step).
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		info.findViewById(R.id.task_start_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(info).getNextStartedActivity();
		final TaskContentActivity content = next(intent != null ? intent : shadowOf(app).getNextStartedActivity(),
				TaskContentActivity.class);

		// The drawing content shows its first step; done with it, the next step shows, the last one.
		final ViewPager steps = (ViewPager) content.findViewById(R.id.task_content_vp);
		final View nextStep = content.findViewById(R.id.task_drawing_next_tv);
		assertTrue(waitUntil(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2 && nextStep.isShown()));
		assertEquals(0, steps.getCurrentItem());
		nextStep.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, steps.getCurrentItem());
		assertFalse(nextStep.isShown());
		assertTrue(content.findViewById(R.id.task_drawing_pre_tv).isShown());
	}
}
