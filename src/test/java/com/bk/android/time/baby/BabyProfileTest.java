package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.baby.BabyFamilyTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.BabyInfoActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.BabyListActivity;
import com.bk.android.time.ui.activiy.BabyNicknameEditActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RelationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Two babies: added from the baby list, edited, and switched between, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** A second baby gets a name, girl, a birthday and a relation; then it is chosen from the list. */
	@Test
	public void secondBabyIsAddedAndChosen() throws Exception {
		String uid = signUp("twins@example.com");
		addFirstBaby();
		BabyListActivity list = openBabyList();

		click(list, R.id.baby_create_btn);
		final BabyInfoActivity info = TestScreens.openNext(list, BabyInfoActivity.class);
		type(info, R.id.baby_name_et, "小豆");
		((CheckBox) info.findViewById(R.id.baby_sex_cb)).setChecked(false);
		click(info, R.id.baby_save_btn);
		assertEquals("no birthday yet", info.getString(R.string.edit_baby_brithda_not_null_tip), TestScreens.lastToast());

		click(info, R.id.baby_birthday_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		click(info, R.id.baby_relation_tv);
		ShadowActivity.IntentForResult forRelation = shadowOf(info).getNextStartedActivityForResult();
		RelationActivity relation = TestScreens.open(RelationActivity.class, forRelation.intent);
		tapAt((ListView) relation.findViewById(R.id.relation_lv), 1);
		assertTrue(relation.isFinishing());
		shadowOf(info).receiveResult(forRelation.intent, shadowOf(relation).getResultCode(), shadowOf(relation).getResultIntent());
		click(info, R.id.baby_save_btn);

		assertTrue("the page closes once saved", waitUntil(() -> info.isFinishing()));
		final ListView rows = (ListView) list.findViewById(R.id.baby_list_lv);
		assertTrue("both babies are listed", waitUntil(() -> rows.getAdapter().getCount() == 2));
		int at = "小豆".equals(BabyInfoManager.getInstance().loadBabyList(uid).get(0).getName()) ? 0 : 1;
		BabyInfo second = BabyInfoManager.getInstance().loadBabyList(uid).get(at);
		assertEquals("小豆", second.getName());
		assertEquals(BabyInfo.SAX_WOMAN, second.getSex());
		assertEquals("2", second.getRelation());
		final ListView again = (ListView) openBabyList().findViewById(R.id.baby_list_lv);
		assertTrue("reopened, the list still holds both", waitUntil(() -> again.getAdapter().getCount() == 2));

		View row = rows.getAdapter().getView(at, null, rows);
		row.findViewById(R.id.baby_change_btn).performClick();
		idle();
		assertEquals("the chosen baby is the second one", second.getId(), UserData.getBabyInfo().getId());
		assertTrue(list.isFinishing());
	}

	/** The list's tools edit a baby's name; the list shows the new name. */
	@Test
	public void babyNameIsEdited() throws Exception {
		signUp("rename@example.com");
		addFirstBaby();
		final BabyListActivity list = openBabyList();
		final TextView family = (TextView) list.findViewById(R.id.baby_family_tv);
		assertTrue("the family entry counts its members", waitUntil(() -> "家人(1)".equals(family.getText().toString())));

		tapAt((ListView) list.findViewById(R.id.baby_list_lv), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.baby_edit_btn).performClick();
		final BabyInfoActivity info = TestScreens.openNext(list, BabyInfoActivity.class);
		assertEquals("小米", ((TextView) info.findViewById(R.id.baby_name_et)).getText().toString());
		type(info, R.id.baby_name_et, "米粒");
		click(info, R.id.baby_save_btn);

		assertTrue(waitUntil(() -> info.isFinishing()));
		final ListView rows = (ListView) list.findViewById(R.id.baby_list_lv);
		assertTrue("the list shows the new name", waitUntil(() -> "米粒".equals(
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.baby_name_tv)).getText().toString())));
	}

	/** The nickname editor refuses a blank name and hands back the trimmed one typed. */
	@Test
	public void nicknameEditorReturnsTypedName() throws Exception {
		signUp("nick@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openBabyNicknameEdit(from, 7, "小米", 0);
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		BabyNicknameEditActivity editor = TestScreens.open(BabyNicknameEditActivity.class, request.intent);
		assertEquals("小米", ((TextView) editor.findViewById(R.id.edit_nickname_et)).getText().toString());

		type(editor, R.id.edit_nickname_et, "  ");
		click(editor, R.id.nickname_save_btn);
		assertEquals(editor.getString(R.string.edit_baby_nickanme_not_null_tip), TestScreens.lastToast());
		type(editor, R.id.edit_nickname_et, " 米粒 ");
		click(editor, R.id.nickname_save_btn);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals("米粒", shadowOf(editor).getResultIntent().getStringExtra("value"));
	}

	private static void addFirstBaby() throws Exception {
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
		type(gate, R.id.baby_name_et, "小米");
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));
	}

	private static BabyListActivity openBabyList() {
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openBabyList(from);
		return TestScreens.openNext(from, BabyListActivity.class);
	}
}
