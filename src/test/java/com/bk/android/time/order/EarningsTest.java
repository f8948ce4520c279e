package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.MyEarningListActivity;
import com.bk.android.time.ui.activiy.Navigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** My earnings: the rewards another user gave, as the stand-in holds them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EarningsTest {

	private static MyEarningListActivity openEarnings() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openMyEarningList(host);
		return next(host, MyEarningListActivity.class);
	}

	private static ListView listIn(android.view.View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void rewardFromAnotherUserIsListed() throws Exception {
		OrderTestSupport.signUp("earner@example.com");
		// another user, on their own phone: registers, signs in for a coin and gives a 小红花 (1 coin)
		Matcher uid = Pattern.compile("\"uid\":\"?(\\d+)").matcher(
				call(null, "register", "email=giver@example.com&password=secret1&name=小米奶奶"));
		assertTrue(uid.find());
		call(uid.group(1), "signin", "");
		call(uid.group(1), "reward", "vgid=1&cuid=" + UserData.getUserId() + "&type=2");

		MyEarningListActivity earnings = openEarnings();
		final ListView list = listIn(earnings.findViewById(android.R.id.content));
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("[小米奶奶, 打赏了你的文章, 刚刚, +1金币]", textList(list.getAdapter().getView(0, null, list)).toString());
	}
}
