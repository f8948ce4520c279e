package com.bk.android.time.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.AddGrowthActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.FamilyActivity;
import com.bk.android.time.ui.activiy.GrowthRecordActivity;
import com.bk.android.time.ui.activiy.InputInviteCodeActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Baby profile and family invitations, from the screens a user opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BabyFamilyTest {

	/**
	 * The server is not reset: each test signs up its own user, so the app's stored babies stay apart.
	 * The previous test's user signs out first, as the app does before another user signs in.
	 */
	@Before
	public void useStubServer() throws Exception {
		String host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		Screens.leaveAll();
	}

	/** The no-baby gate: a new user names the baby, picks girl, keeps the default birthday and saves. */
	@Test
	public void newUserAddsBaby() throws Exception {
		String uid = signUp("mom@example.com");
		final BabyInfoForceActivity gate = Screens.open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		((CheckBox) gate.findViewById(R.id.baby_sex_cb)).setChecked(false);
		click(gate, R.id.baby_save_btn);

		assertTrue("gate closes once the baby is saved", waitUntil(() -> gate.isFinishing()));
		ArrayList<BabyInfo> babies = BabyInfoManager.getInstance().loadBabyList(uid);
		assertEquals(1, babies.size());
		assertEquals("小米", babies.get(0).getName());
		assertEquals(BabyInfo.SAX_WOMAN, babies.get(0).getSex());
	}

	/** A second user types the first user's baby code and joins that baby's family. */
	@Test
	public void secondUserJoinsWithInviteCode() throws Exception {
		String owner = signUp("dad@example.com");
		final BabyInfoForceActivity gate = Screens.open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));
		BabyInfo baby = BabyInfoManager.getInstance().loadBabyList(owner).get(0);

		BabyInfoManager.getInstance().clearCache();
		String guest = signUp("grandma@example.com");
		final InputInviteCodeActivity input = openInputInviteCode();
		type(input, R.id.invite_code_et, baby.getInviteCode());
		click(input, R.id.invite_code_submit_btn);

		assertTrue("screen closes after joining", waitUntil(() -> input.isFinishing()));
		ArrayList<BabyInfo> babies = BabyInfoManager.getInstance().loadBabyList(guest);
		assertEquals(baby.getId(), babies.get(0).getId());

		Activity from = Screens.open(Activity.class, null);
		Navigator.openFamily(from, baby.getId());
		Activity family = Screens.open(FamilyActivity.class, shadowOf(from).getNextStartedActivity());
		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("the new member shows in the family",
				waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1));
	}

	/** A wrong code gets the server's message and the screen stays. */
	@Test
	public void wrongInviteCodeShowsServerMessage() throws Exception {
		signUp("aunt@example.com");
		InputInviteCodeActivity input = openInputInviteCode();
		type(input, R.id.invite_code_et, "NOSUCH");
		click(input, R.id.invite_code_submit_btn);

		assertTrue(waitUntil(() -> "邀请码错误".equals(lastToast())));
		assertFalse(input.isFinishing());
	}

	/** Height and weight typed on the add-growth screen show in the growth record list. */
	@Test
	public void growthRecordIsAddedAndListed() throws Exception {
		signUp("growth@example.com");
		final BabyInfoForceActivity gate = Screens.open(BabyInfoForceActivity.class, null);
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));

		Activity from = Screens.open(Activity.class, null);
		Navigator.openGrowthAddDefault(from);
		final AddGrowthActivity add = Screens.open(AddGrowthActivity.class, shadowOf(from).getNextStartedActivity());
		click(add, R.id.growth_save_btn);
		assertEquals("both empty is refused", add.getString(R.string.baby_growth_input_err_tip), lastToast());
		assertFalse(add.isFinishing());

		type(add, R.id.growth_height_et, "75.46");
		type(add, R.id.growth_weight_et, "9.2");
		click(add, R.id.growth_save_btn);
		assertTrue(add.isFinishing());

		Navigator.openGrowthRecord(from);
		final GrowthRecordActivity list = Screens.open(GrowthRecordActivity.class, shadowOf(from).getNextStartedActivity());
		final ListView rows = (ListView) list.findViewById(R.id.growth_lv);
		assertTrue("the record is listed", waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
	}

	private static InputInviteCodeActivity openInputInviteCode() {
		Activity from = Screens.open(Activity.class, null);
		Navigator.openInputInviteCode(from, null, (byte) 0);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Screens.open(InputInviteCodeActivity.class, intent);
	}

	/** Registers from the sign-in screen, as a user does; returns the signed-in user's id. */
	static String signUp(String email) throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class, LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = Screens.open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(register, R.id.register_user_name_et, email);
		type(register, R.id.register_password_et, "pw123456");
		click(register, R.id.register_sign_up_btn);
		assertTrue("registration finished", waitUntil(() -> register.isFinishing()));
		return UserData.getUserId();
	}

	/** The text of the last toast (the app's toasts carry it in their own view). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
