package com.bk.android.time.xgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.lightweight.MessageModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.activiy.CommonWebActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.SysMsgActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushShowedResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.ServerEvents;

/**
 * Push messages while the app runs: the push SDK's callbacks, as its stand-in would make them, and
 * the app's own message notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static String host;
	Application app;

	@Before
	public void startApp() throws Exception {
		host = TestScreens.useStubServer();
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** A shown push counts as unread and is reported; opening it goes to the screen of its type. */
	@Test
	public void pushIsReportedAndOpensItsScreen() throws Exception {
		String payload = "{\"type\":\"16\",\"ptid\":\"77\"}";
		int unread = UserData.getUnreadMsgCount();
		new XGPushReceiver().onNotifactionShowedResult(app, new XGPushShowedResult(payload));
		assertEquals(unread + 1, UserData.getUnreadMsgCount());

		XGPushManager.deliverClickedResult(new XGPushClickedResult(payload));
		XGPushActivity push = Robolectric.buildActivity(XGPushActivity.class).setup().get();
		Intent next = shadowOf(push).getNextStartedActivity();
		assertNotNull("opened screen", next);
		assertEquals(SysMsgActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(unread, UserData.getUnreadMsgCount());

		for (int i = 0; i < 200 && ServerEvents.of("pusharrival", "id", "77").size() < 2; i++) {
			idle();
		}
		assertEquals("shown", 1, ServerEvents.of("pusharrival", "id", "77", "type", "1").size());
		assertEquals("opened", 1, ServerEvents.of("pusharrival", "id", "77", "type", "2").size());
	}

	/** A push of a type the app doesn't know opens the main screen instead. */
	@Test
	public void unknownPushTypeOpensMainScreen() throws Exception {
		XGPushManager.deliverClickedResult(new XGPushClickedResult("{\"type\":\"99\"}"));
		ActivityController<XGPushActivity> push = Robolectric.buildActivity(XGPushActivity.class).setup();
		push.pause().stop();
		Intent next = shadowOf(push.get()).getNextStartedActivity();
		assertNotNull("opened screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("EXTRA_CURRENT_ID", 0));
	}

	/** An operations-activity push (type 24) opens the activity's web page by its id. */
	@Test
	public void activityPushOpensItsPage() throws Exception {
		XGPushManager.deliverClickedResult(new XGPushClickedResult("{\"type\":\"24\",\"id\":\"7\"}"));
		XGPushActivity push = Robolectric.buildActivity(XGPushActivity.class).setup().get();
		Intent next = shadowOf(push).getNextStartedActivity();
		assertNotNull("opened screen", next);
		assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ShareEntity.buildActivityAdUrl("7"), next.getStringExtra("extra_name_url"));
	}

	/** A message notification of the app's own; tapping it opens the screen its type names. */
	@Test
	public void messageNotificationOpensItsScreen() throws Exception {
		MessageInfo message = new MessageInfo();
		message.setId(5);
		message.setType(1000002);
		message.setTitle("系统消息");
		message.setMsg("您有一条新消息");
		MessageModel.postNotification(message);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification("MessageModel", 5);
		assertNotNull("notification shown", notification);
		assertEquals("系统消息", shadowOf(notification).getContentTitle().toString());

		notification.contentIntent.send();
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("opened screen", next);
		assertEquals(SysMsgActivity.class.getName(), next.getComponent().getClassName());
	}

	private static void idle() throws Exception {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
