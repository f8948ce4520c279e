package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.serverAs;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.SysMsgActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.URLEncoder;

/**
 * System messages: the server's message of a family join is listed for the baby's owner.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SysMsgTest {

	@Test
	public void theServersMessageIsListed() throws Exception {
		useStubServer();
		String guest = JsonParser.parseString(serverAs(null, "register", "email=grandma@example.com&password=secret1"))
				.getAsJsonObject().getAsJsonObject("data").get("uid").getAsString();
		signUp("news@example.com", "secret1");
		String code = JsonParser.parseString(server("editbabyinfo", "name=" + URLEncoder.encode("小米", "UTF-8")))
				.getAsJsonObject().getAsJsonObject("data").get("b_invitecode").getAsString();
		serverAs(guest, "joinbabyfamily", "bid=" + code);

		SysMsgActivity messages = null;
		// each open shows the list, not only the first (the second meets the first's cached answer)
		for (int open = 0; open < 2; open++) {
			Navigator.openSysMsg(RuntimeEnvironment.getApplication());
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			final SysMsgActivity shown = Robolectric.buildActivity(SysMsgActivity.class, intent).setup().get();
			assertTrue(waitUntil(() -> {
				ListView list = (ListView) shown.findViewById(R.id.sys_msg_lv);
				return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}));
			messages = shown;
		}
		ListView list = (ListView) messages.findViewById(R.id.sys_msg_lv);
		TextView content = (TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.sys_msg_item_content_tv);
		assertEquals("grandma 加入了 小米 的家庭", content.getText().toString());
	}
}
