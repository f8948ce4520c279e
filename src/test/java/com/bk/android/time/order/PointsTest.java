package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.IntegrationRulesActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.MyCoinRecordActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.SettingActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Points: the rules screen lists the stand-in's daily rules with today's progress; signing in
 * there earns the rule's coins and marks the rule done, and the coin record lists them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PointsTest {

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join("|", textList(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	@Test
	public void signingInEarnsCoins() throws Exception {
		OrderTestSupport.signUp("points@example.com");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openIntegrationRules(host);
		IntegrationRulesActivity rules = next(host, IntegrationRulesActivity.class);
		final ListView list = (ListView) rules.findViewById(R.id.rules_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		assertEquals("[每日签到(0/1)|每天签到得宝币|签到, 发帖(0/3)|每天发帖得宝币|前往, 记录成长(0/3)|每天记录得宝币|前往]",
				rows(list).toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(waitUntil(() -> toasts().contains("+1")));
		assertTrue(waitUntil(() -> rows(list).get(0).equals("每日签到(1/1)|每天签到得宝币|已签到")));

		// signed in again (the app then knows the balance), the settings' more menu opens the coin
		// record: the stand-in's page of the user's coin log
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		type(login, R.id.login_user_name_et, "points@example.com");
		type(login, R.id.login_password_et, "secret1");
		click(login, R.id.login_sign_in_btn);
		assertTrue(waitUntil(() -> login.isFinishing()));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.base_head_right_but_tv);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.coin_tv));
		MyCoinRecordActivity record = next(settings, MyCoinRecordActivity.class);
		final WebView web = find(record.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(StubServer.start()));
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("<li>每日签到 +1 "));
		}
	}

	@Test
	public void aDecimalBalanceOpensTheCoinEntry() throws Exception {
		OrderTestSupport.signUp("points-decimal@example.com");
		UserData.setCoin("2.5");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.base_head_right_but_tv);
		assertEquals(View.VISIBLE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.coin_tv).getVisibility());
	}
}
