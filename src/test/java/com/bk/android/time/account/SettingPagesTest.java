package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.server;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.AboutActivity;
import com.bk.android.time.ui.activiy.CopyrightActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PrivacySettingActivity;
import com.bk.android.time.ui.activiy.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Privacy of a joined habit: the level chosen and saved is shown when the screen opens again.
 * About and copyright open from the settings; five quick taps on the app name in About show the
 * server switch in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingPagesTest {

	private static boolean checked(Activity privacy, int id) {
		Drawable right = ((TextView) privacy.findViewById(id)).getCompoundDrawables()[2];
		return right != null && shadowOf(right).getCreatedFromResId() == R.drawable.btn_radio_checked;
	}

	private static PrivacySettingActivity openPrivacy(Activity from, String habitId) {
		Navigator.openPrivacySetting(from, habitId);
		return next(from, PrivacySettingActivity.class);
	}

	@Test
	public void privacyStaysChanged() throws Exception {
		useStubServer();
		signUp("private@example.com", "secret1");
		server("bannerjoin", "gid=3");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		final PrivacySettingActivity privacy = openPrivacy(host, "3");
		assertTrue(checked(privacy, R.id.privacy_public_tv));
		click(privacy, R.id.privacy_self_tv);
		click(privacy, R.id.base_head_right_but_tv);
		assertTrue(waitUntil(() -> privacy.isFinishing()));

		PrivacySettingActivity reopened = openPrivacy(host, "3");
		assertTrue(checked(reopened, R.id.privacy_self_tv));
		assertFalse(checked(reopened, R.id.privacy_public_tv));
	}

	@Test
	public void aboutAndCopyrightOpenFromTheSettings() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(settings.findViewById(R.id.setting_normal_server_cb).isShown());

		click(settings, R.id.setting_copyright_tv);
		assertEquals("版权声明", ((TextView) next(settings, CopyrightActivity.class)
				.findViewById(R.id.base_head_title_tv)).getText().toString());

		click(settings, R.id.setting_about_tv);
		AboutActivity about = next(settings, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("版本 "));
		for (int i = 0; i < 5; i++) {
			click(about, R.id.about_app_name);
		}
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(reopened.findViewById(R.id.setting_normal_server_cb).isShown());
	}
}
