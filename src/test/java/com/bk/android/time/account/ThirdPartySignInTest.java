package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The third-party sign-in buttons with no WeChat, QQ or Weibo app on the phone: each takes the
 * app's own path and the user stays signed out on the sign-in screen. The Xiaomi button shows only
 * on the Xiaomi channel.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThirdPartySignInTest {

	@Test
	public void withoutTheAppsTheUserStaysSignedOut() throws Exception {
		useStubServer();
		new UserInfoModel().logout();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();

		click(login, R.id.login_wx_iv);
		assertNull(shadowOf(login).getNextStartedActivity());

		// QQ answers at once that it can't sign in: the waiting dialog opened for it is closed
		click(login, R.id.login_qq_iv);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertNotNull(waiting);
		assertFalse(waiting.isShowing());

		click(login, R.id.login_weibo_iv);
		assertEquals("未安装新浪微博客户端", lastToast());

		assertEquals(View.GONE, login.findViewById(R.id.login_xiaomi_iv).getVisibility());
		assertFalse(UserData.isLoggedIn());
		assertFalse(login.isFinishing());
	}
}
