package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.SysMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * System messages: the welcome message the server holds for a new user is listed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SysMsgTest {

	@Test
	public void theServersMessageIsListed() throws Exception {
		useStubServer();
		signUp("news@example.com", "secret1");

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
		assertTrue(content.getText().toString().startsWith("欢迎加入"));
	}
}
