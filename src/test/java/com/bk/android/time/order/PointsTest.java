package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.IntegrationRulesActivity;
import com.bk.android.time.ui.activiy.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Points: the rules screen lists the stand-in's daily rules with today's progress; signing in
 * there earns the rule's coins and marks the rule done.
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
	}
}
