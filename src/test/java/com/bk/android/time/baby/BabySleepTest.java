package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.signUpOnScreens;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.BabySleepDataActivity;
import com.bk.android.time.ui.activiy.BabySleepStateActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The sleep screens, started by their intents as Android starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BabySleepTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** The baby is marked asleep and awake; the data screen shows that sleep on today and none the day before. */
	@Test
	public void sleepIsMarkedAndShownForTheDay() throws Exception {
		signUpOnScreens("sleep@example.com", "pw123456");
		String bid = JsonParser.parseString(server("editbabyinfo", "name=小米")).getAsJsonObject()
				.getAsJsonObject("data").get("b_id").getAsString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySleepStateActivity.class)
				.putExtra("extra_name_baby_id", bid);
		BabySleepStateActivity state = TestScreens.open(BabySleepStateActivity.class, intent);
		final View root = state.findViewById(android.R.id.content);
		assertTrue(waitUntil(() -> shown(root, "宝宝醒着") != null));
		assertEquals("今日共睡 0小时00分", ((TextView) state.findViewById(R.id.total)).getText().toString());

		tapStateButton(root, "宝宝醒着");
		assertTrue(waitUntil(() -> shown(root, "宝宝正在睡觉") != null));
		assertTrue(server("babysleepstate", "bid=" + bid).contains("\"state\":\"1\""));
		tapStateButton(root, "宝宝正在睡觉");
		assertTrue(waitUntil(() -> shown(root, "宝宝醒着") != null));
		assertTrue(server("babysleepstate", "bid=" + bid).contains("\"state\":\"2\""));

		clickText(root, "睡眠数据");
		BabySleepDataActivity data = TestScreens.openNext(state, BabySleepDataActivity.class);
		final View dataRoot = data.findViewById(android.R.id.content);
		assertTrue(waitUntil(() -> shown(dataRoot, "这一天睡了1次") != null));
		assertNotNull(shown(dataRoot, new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
		clickText(dataRoot, "前一天");
		assertTrue(waitUntil(() -> shown(dataRoot, "这一天睡了0次") != null));
	}

	/** With the baby asleep, the data screen's state button wakes it. */
	@Test
	public void dataScreenButtonWakesSleepingBaby() throws Exception {
		signUpOnScreens("sleepwake@example.com", "pw123456");
		String bid = JsonParser.parseString(server("editbabyinfo", "name=小米")).getAsJsonObject()
				.getAsJsonObject("data").get("b_id").getAsString();
		BabySleepStateActivity state = TestScreens.open(BabySleepStateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BabySleepStateActivity.class)
						.putExtra("extra_name_baby_id", bid));
		final View root = state.findViewById(android.R.id.content);
		assertTrue(waitUntil(() -> shown(root, "宝宝醒着") != null));
		tapStateButton(root, "宝宝醒着");
		assertTrue(waitUntil(() -> shown(root, "宝宝正在睡觉") != null));

		clickText(root, "睡眠数据");
		BabySleepDataActivity data = TestScreens.openNext(state, BabySleepDataActivity.class);
		final View dataRoot = data.findViewById(android.R.id.content);
		assertTrue(waitUntil(() -> shown(dataRoot, "这一天睡了1次") != null));
		// The state button is the last view, just below the day's analysis.
		TextView analysis = shown(dataRoot, "这一天睡了1次");
		ViewGroup parent = (ViewGroup) analysis.getParent();
		click(parent.getChildAt(parent.indexOfChild(analysis) + 1));
		assertTrue(waitUntil(() -> server("babysleepstate", "bid=" + bid).contains("\"state\":\"2\"")));
	}

	/** The state image sits just above the state text. */
	private static void tapStateButton(View root, String stateText) {
		TextView label = shown(root, stateText);
		ViewGroup parent = (ViewGroup) label.getParent();
		click(parent.getChildAt(parent.indexOfChild(label) - 1));
	}
}
