package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.MessageSettingActivity;
import com.bk.android.time.ui.activiy.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: a message setting turned off stays off when the screen is opened again; signing out
 * after the confirmation leaves the app signed out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingTest {

	private static boolean checked(MessageSettingActivity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	@Test
	public void messageSettingStaysChangedAndSignOutSignsOut() throws Exception {
		useStubServer();
		signUp("settings@example.com", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		click(settings, R.id.setting_message_tv);
		MessageSettingActivity messages = next(settings, MessageSettingActivity.class);
		boolean before = checked(messages, R.id.message_system_cb);
		click(messages, R.id.message_system_cb);
		messages.finish();
		click(settings, R.id.setting_message_tv);
		MessageSettingActivity reopened = next(settings, MessageSettingActivity.class);
		assertTrue(before != checked(reopened, R.id.message_system_cb));

		click(settings, R.id.setting_logout_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		TestScreens.idle();
		assertFalse(UserData.isLoggedIn());
		assertFalse(settings.findViewById(R.id.setting_logout_btn).isShown());
	}
}
