package com.bk.android.time.share;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.useStubServer;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.assistant.wxapi.WXEntryActivity;
import com.bk.android.time.ui.activiy.HabitActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostListActivity;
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

import stubserver.ServerEvents;

/**
 * Sharing a habit check-in from its board: the share text and link (on the server's share address)
 * are handed to the chosen app's stand-in; Weibo reports it is not installed; WeChat's answer to a
 * share sends the share count to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {

	@Test
	public void habitCheckInIsSharedAndCounted() throws Exception {
		String host = useStubServer();
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = signUp("share@example.com", "secret1");
		// The user's check-in of habit 4, sent as another of the user's devices would.
		server("addpost", "bid=4&title=x&content=%E6%97%A9%E7%9D%A1&signtime=" + System.currentTimeMillis() / 1000);

		// My habits: the habit opens its board, where the check-in is listed.
		Navigator.openHabit(login);
		final HabitActivity mine = next(login, HabitActivity.class);
		final ListView habits = (ListView) mine.findViewById(R.id.habit_home_lv);
		assertTrue(waitUntil(() -> habits.getAdapter() != null && habits.getAdapter().getCount() == 1));
		habits.performItemClick(habits.getAdapter().getView(0, null, habits), 0, 0);
		idle();
		final PostListActivity board = next(mine, PostListActivity.class);
		assertTrue(waitUntil(() -> board.findViewById(R.id.habit_post_share_tv) != null));

		// Weibo: not installed.
		click(board, R.id.habit_post_share_tv);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), board.getString(R.string.share_weibo));
		assertEquals("请安装微博客户端进行分享^_^！", lastToast());

		// WeChat: the check-in's text and its link on the server's share address are handed over.
		click(board, R.id.habit_post_share_tv);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), board.getString(R.string.share_wx));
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
