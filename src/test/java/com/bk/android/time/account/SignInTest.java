package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Sign-in screen: register from it with e-mail and password, sign out, sign in again; a wrong
 * password (the server answers an error) is refused with the sign-in failure tip.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		useStubServer();
		new UserInfoModel().logout();
	}

	private LoginActivity openLogin() {
		return Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
	}

	private LoginActivity signIn(String email, String password) {
		LoginActivity login = openLogin();
		type(login, R.id.login_user_name_et, email);
		type(login, R.id.login_password_et, password);
		click(login, R.id.login_sign_in_btn);
		return login;
	}

	@Test
	public void registerThenSignIn() throws Exception {
		signUp("mum@example.com", "secret1");
		assertTrue(UserData.isLoggedIn());
		assertEquals("mum@example.com", UserData.getName());

		new UserInfoModel().logout();
		assertFalse(UserData.isLoggedIn());
		final LoginActivity login = signIn("mum@example.com", "secret1");
		assertTrue(waitUntil(() -> login.isFinishing()));
		assertTrue(UserData.isLoggedIn());
		assertEquals("mum@example.com", UserData.getName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		signUp("dad@example.com", "secret1");
		new UserInfoModel().logout();

		final LoginActivity login = signIn("dad@example.com", "secret2");
		assertTrue(waitUntil(() -> "登录失败".equals(lastToast())));
		assertFalse(UserData.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void rightPasswordAfterWrongOneSignsIn() throws Exception {
		signUp("gran@example.com", "secret1");
		new UserInfoModel().logout();

		final LoginActivity login = signIn("gran@example.com", "secret2");
		assertTrue(waitUntil(() -> "登录失败".equals(lastToast())));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		type(login, R.id.login_password_et, "secret1");
		click(login, R.id.login_sign_in_btn);
		assertTrue(waitUntil(() -> login.isFinishing()));
		assertTrue(UserData.isLoggedIn());
	}
}
