package com.bk.android.time.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.ui.activiy.CategoryActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MyFavoriteActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RegisterActivity;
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
 * A category's tasks from the server; a task opened from the list and marked favourite is listed
 * in the user's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskFavoriteTest {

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

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) (id == 0 ? ((ViewGroup) row).getChildAt(0) : row.findViewById(id))).getText().toString();
	}

	@Test
	public void favouriteTaskIsListedInFavourites() throws Exception {
		AppPreferences.getInstance().setServerHost(StubServer.start());
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(app, 1)).setup().get();
		login.findViewById(R.id.login_sign_up_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RegisterActivity register = next(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
		((TextView) register.findViewById(R.id.register_user_name_et)).setText("tasks@example.com");
		((TextView) register.findViewById(R.id.register_password_et)).setText("secret1");
		register.findViewById(R.id.register_sign_up_btn).performClick();
		assertTrue(waitUntil(() -> register.isFinishing()));

		Navigator.openCategory(login, "1", "亲子游戏");
		final CategoryActivity category = next(shadowOf(login).getNextStartedActivity(), CategoryActivity.class);
		assertTrue(waitUntil(() -> {
			ListView l = listIn(category.getWindow().getDecorView());
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
		}));
		ListView tasks = listIn(category.getWindow().getDecorView());
		tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		final TaskInfoActivity info = next(shadowOf(login).getNextStartedActivity(), TaskInfoActivity.class);
		assertTrue(waitUntil(() -> "积木搭高塔".equals(
				((TextView) info.findViewById(R.id.task_name_tv)).getText().toString())));
		info.findViewById(R.id.task_favorites_cb).performClick();
		final CompoundButton favorite = (CompoundButton) info.findViewById(R.id.task_favorites_cb);
		assertTrue(waitUntil(() -> favorite.isChecked() && "1".equals(favorite.getText().toString())));

		Navigator.openMyFavorite(login);
		final MyFavoriteActivity favourites = next(shadowOf(login).getNextStartedActivity(), MyFavoriteActivity.class);
		final ListView listed = (ListView) favourites.findViewById(R.id.favorite_lv);
		assertTrue(waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1));
		assertEquals("积木搭高塔", rowText(listed, 0, R.id.favorite_item_title_tv));
	}
}
