package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.closeScreens;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.FamilyMessageActivity;
import com.bk.android.time.ui.activiy.SysMsgActivity;
import com.bk.android.time.ui.fragment.MessageHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The message home page, shown as a pager shows its page in an app screen: its rows open the family
 * and the system messages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageHomeTest {
	/** An app screen holding the page (nothing in the app hosts it). */
	public static class Host extends BaseAppActivity {
	}

	@After
	public void close() {
		closeScreens();
	}

	@Test
	public void theRowsOpenTheirMessages() throws Exception {
		useStubServer();
		signUp("message-home@example.com", "secret1");
		Host host = open(Host.class, null);
		MessageHomeFragment page = new MessageHomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(host.getRootId(), page).commit();
		idle();
		// the pager builds the page when it is placed, then shows it
		page.isPageDetached();
		page.onShow();
		idle();

		View content = host.findViewById(host.getRootId());
		// a row takes the tap, its title in it
		click((View) shown(content, "亲友消息").getParent());
		assertEquals(FamilyMessageActivity.class.getName(), started(host).getComponent().getClassName());
		click((View) shown(content, "系统消息").getParent());
		assertEquals(SysMsgActivity.class.getName(), started(host).getComponent().getClassName());
	}
}
