package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.signUpOnScreens;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.AddGrowthActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.BabyListActivity;
import com.bk.android.time.ui.activiy.FamilyActivity;
import com.bk.android.time.ui.activiy.GrowthRecordActivity;
import com.bk.android.time.ui.activiy.InputInviteCodeActivity;
import com.bk.android.time.ui.activiy.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Baby profile and family invitations, from the screens a user opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BabyFamilyTest {

	/**
	 * The server is not reset: each test signs up its own user, so the app's stored babies stay apart.
	 * The previous test's user signs out first, as the app does before another user signs in.
	 */
	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** The no-baby gate: a new user names the baby, picks girl, keeps the default birthday and saves. */
	@Test
	public void newUserAddsBaby() throws Exception {
		String uid = signUp("mom@example.com");
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		((CheckBox) gate.findViewById(R.id.baby_sex_cb)).setChecked(false);
		click(gate, R.id.baby_save_btn);

		assertTrue("gate closes once the baby is saved", waitUntil(() -> gate.isFinishing()));
		ArrayList<BabyInfo> babies = BabyInfoManager.getInstance().loadBabyList(uid);
		assertEquals(1, babies.size());
		assertEquals("小米", babies.get(0).getName());
		assertEquals(BabyInfo.SAX_WOMAN, babies.get(0).getSex());

		// the baby list counts the new baby's diaries: none yet
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openBabyList(from);
		final Activity list = TestScreens.openNext(from, BabyListActivity.class);
		assertTrue(waitUntil(() -> TestScreens.texts(list.getWindow().getDecorView()).contains("0篇日记")));
	}

	/** A second user types the first user's baby code (its id joins nothing) and joins that baby's family. */
	@Test
	public void secondUserJoinsWithInviteCode() throws Exception {
		String owner = signUp("dad@example.com");
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));
		BabyInfo baby = BabyInfoManager.getInstance().loadBabyList(owner).get(0);

		BabyInfoManager.getInstance().clearCache();
		String guest = signUp("grandma@example.com");
		final InputInviteCodeActivity input = openInputInviteCode();
		// the baby's id is not its code
		type(input, R.id.invite_code_et, baby.getId());
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> "邀请码错误".equals(lastToast())));
		assertFalse(input.isFinishing());
		type(input, R.id.invite_code_et, baby.getInviteCode());
		click(input, R.id.invite_code_submit_btn);

		assertTrue("screen closes after joining", waitUntil(() -> input.isFinishing()));
		ArrayList<BabyInfo> babies = BabyInfoManager.getInstance().loadBabyList(guest);
		assertEquals(baby.getId(), babies.get(0).getId());

		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openFamily(from, baby.getId());
		Activity family = TestScreens.openNext(from, FamilyActivity.class);
		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("the new member shows in the family",
				waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(TestScreens.texts(members.getAdapter().getView(0, null, members)).contains(today));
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

	/** Height, weight and the day picked on the add-growth screen show in the growth record list. */
	@Test
	public void growthRecordIsAddedAndListed() throws Exception {
		signUp("growth@example.com");
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));

		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openGrowthAddDefault(from);
		final AddGrowthActivity add = TestScreens.openNext(from, AddGrowthActivity.class);
		click(add, R.id.growth_save_btn);
		assertEquals("both empty is refused", add.getString(R.string.baby_growth_input_err_tip), lastToast());
		assertFalse(add.isFinishing());

		type(add, R.id.growth_height_et, "75.46");
		type(add, R.id.growth_weight_et, "9.2");
		click(add, R.id.growth_date_tv);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_dp)).updateDate(2025, 5, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		click(add, R.id.growth_save_btn);
		assertTrue(add.isFinishing());

		Navigator.openGrowthRecord(from);
		final GrowthRecordActivity list = TestScreens.openNext(from, GrowthRecordActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.growth_lv);
		assertTrue("the record is listed", waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		String row = TestScreens.texts(rows.getAdapter().getView(0, null, rows));
		assertTrue(row, row.contains("2025-06-01") && row.contains("身高 75.5CM") && row.contains("体重 9.2KG"));
	}

	private static InputInviteCodeActivity openInputInviteCode() {
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openInputInviteCode(from, null, (byte) 0);
		return TestScreens.openNext(from, InputInviteCodeActivity.class);
	}

	/** Registers from the sign-in screen, as a user does; returns the signed-in user's id. */
	static String signUp(String email) throws Exception {
		signUpOnScreens(email, "pw123456");
		return UserData.getUserId();
	}
}
