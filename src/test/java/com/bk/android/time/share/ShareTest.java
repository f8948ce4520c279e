package com.bk.android.time.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.assistant.wxapi.WXEntryActivity;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.HabitActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ServerEvents;
import stubserver.StubServer;

/**
 * Sharing a habit check-in from its board: the share text and link (on the server's share address)
 * are handed to the chosen app's stand-in; Weibo reports it is not installed; WeChat's answer to a
 * share sends the share count to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {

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

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void tap(View dialogRoot, String text) {
		clickText(dialogRoot, text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String server(String host, String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host + "newapi/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("x-uid", UserData.getUserId());
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void habitCheckInIsSharedAndCounted() throws Exception {
		String host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(app, 1)).setup().get();
		login.findViewById(R.id.login_sign_up_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RegisterActivity register = next(login, RegisterActivity.class);
		((TextView) register.findViewById(R.id.register_user_name_et)).setText("share@example.com");
		((TextView) register.findViewById(R.id.register_password_et)).setText("secret1");
		register.findViewById(R.id.register_sign_up_btn).performClick();
		assertTrue(waitUntil(() -> register.isFinishing()));
		// The user's check-in of habit 4, sent as another of the user's devices would.
		server(host, "addpost", "bid=4&title=x&content=%E6%97%A9%E7%9D%A1&signtime=" + System.currentTimeMillis() / 1000);

		// My habits: the habit opens its board, where the check-in is listed.
		Navigator.openHabit(login);
		final HabitActivity mine = next(login, HabitActivity.class);
		final ListView habits = (ListView) mine.findViewById(R.id.habit_home_lv);
		assertTrue(waitUntil(() -> habits.getAdapter() != null && habits.getAdapter().getCount() == 1));
		habits.performItemClick(habits.getAdapter().getView(0, null, habits), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		final PostListActivity board = next(mine, PostListActivity.class);
		assertTrue(waitUntil(() -> board.findViewById(R.id.habit_post_share_tv) != null));

		// Weibo: not installed.
		board.findViewById(R.id.habit_post_share_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), board.getString(R.string.share_weibo));
		assertEquals("请安装微博客户端进行分享^_^！", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_content)).getText().toString());

		// WeChat: the check-in's text and its link on the server's share address are handed over.
		board.findViewById(R.id.habit_post_share_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), board.getString(R.string.share_wx));
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastSent;
		assertEquals(board.getString(R.string.habit_share_title, 1, ""), sent.message.title);
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl, ((WXWebpageObject) sent.message.mediaObject)
				.webpageUrl.startsWith(host + "share/post?id="));

		// WeChat's answer: shared; the count reaches the server.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
				.putExtra("errCode", 0)).setup();
		assertTrue(waitUntil(() -> ServerEvents.of("sharecounts", "type", "1", "sourcetype", "9", "id", "4").size() == 1));
	}
}
