package com.bk.android.time.ui;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.signUpOnScreens;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.model.record.RecordLsitModel;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.BabyListActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.UserListActivity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main screen's baby page (the no-baby page over it and the left menu from its title icon) and
 * its 我的 page, each entry opening its screen, as a new user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MainPagesTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
		BabyInfoManager.getInstance().clearCache();
	}

	@After
	public void closeScreens() {
		TestScreens.closeScreens();
	}

	/** The main screen, switched to a tab by a tap on it. */
	private static MainActivity mainOnTab(int tab) {
		MainActivity main = open(MainActivity.class, null);
		click(((TabHost) main.findViewById(R.id.main_tab_host)).getTabWidget().getChildTabViewAt(tab));
		return main;
	}

	/** The screen a tap on the view showing the text opened (its class's simple name). */
	private static String opened(Activity main, String text) {
		View view = shown(main.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		click(view);
		return started(main).getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** A user without a baby sees the no-baby page on the baby tab; adding a baby there takes it away. */
	@Test
	public void noBabyPageAddsABaby() throws Exception {
		signUpOnScreens("nobaby@example.com", "secret1");
		final MainActivity main = mainOnTab(1);
		final View noBaby = shown(main.getWindow().getDecorView(), main.getString(R.string.btn_text_add_baby));
		assertTrue("no-baby page shows", noBaby.isShown());
		assertEquals("InputInviteCodeActivity", opened(main, main.getString(R.string.tag_input_invite_code)));

		// the ends of the records page's loads, as its list sees them
		final RecordLsitModel records = RecordLsitModel.getInstance(RecordInfo.TYPE_TOTAL, null);
		class RecordLoads extends DataModel.EmptyDataModelListener {
			boolean ended;

			@Override
			public boolean onRequestEnd(String key, int type) {
				ended |= records.matchesRequest(key);
				return false;
			}
		}
		final RecordLoads loads = new RecordLoads();
		records.addListener(loads);
		click(noBaby);
		final BabyInfoForceActivity add = openNext(main, BabyInfoForceActivity.class);
		type(add, R.id.baby_name_et, "小米");
		click(add, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> add.isFinishing()));
		assertTrue("the records show instead", waitUntil(() -> !noBaby.isShown()));
		assertEquals("小米", BabyInfoManager.getInstance().getChosenBaby(UserData.getUserId()).getName());
		// the new baby has no records: their load ends without a fault
		assertTrue(waitUntil(() -> loads.ended));
		assertFalse(main.getString(R.string.tip_err_server).equals(lastToast()));
	}

	/** The title icon opens the left menu: the baby list (its family, and a switch), the invitation, the photo home. */
	@Test
	public void leftMenuEntriesOpenTheirScreens() throws Exception {
		signUpOnScreens("leftmenu@example.com", "secret1");
		final String uid = UserData.getUserId();
		server("editbabyinfo", "name=" + URLEncoder.encode("小米", "UTF-8"));
		server("editbabyinfo", "name=" + URLEncoder.encode("小豆", "UTF-8"));
		new UserInfoModel().loadUserInfo(true);
		assertTrue(waitUntil(() -> BabyInfoManager.getInstance().getBabyCount(uid) == 2));
		final MainActivity main = mainOnTab(1);
		final View changeBaby = shown(main.getWindow().getDecorView(), main.getString(R.string.left_menu_change_baby));
		assertFalse("menu closed", changeBaby.isShown());
		click(main, R.id.base_head_left_but_tv);
		assertTrue("menu open", changeBaby.isShown());

		assertEquals("InviteBabySpaceActivity", opened(main, main.getString(R.string.left_menu_invite)));
		assertEquals("RecordPhotoHomeActivity", opened(main, main.getString(R.string.left_menu_album)));
		assertEquals("CommonWebActivity", opened(main, "照片冲印"));
		click(changeBaby);
		BabyListActivity list = openNext(main, BabyListActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.baby_list_lv);
		assertTrue(waitUntil(() -> rows.getAdapter().getCount() == 2));
		click(list, R.id.baby_family_tv);
		assertEquals("FamilyActivity", started(list).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		final String other = UserData.getBabyInfo().getName().equals("小米") ? "小豆" : "小米";
		assertTrue(shown(main.getWindow().getDecorView(), other) == null);
		int at = BabyInfoManager.getInstance().loadBabyList(uid).get(0).getName().equals(other) ? 0 : 1;
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.baby_change_btn).performClick();
		assertEquals(other, UserData.getBabyInfo().getName());
		assertTrue("the menu shows the baby switched to",
				waitUntil(() -> shown(main.getWindow().getDecorView(), other) != null));
	}

	/** The 我的 page: sign-in for a guest; the profile editor, settings, feedback, followers, coins, baby profile, posts and drafts. */
	@Test
	public void minePageEntriesOpenTheirScreens() throws Exception {
		MainActivity guest = mainOnTab(4);
		assertFalse(shown(guest.getWindow().getDecorView(), guest.getString(R.string.setting_logout)).isShown());
		assertEquals("LoginActivity", opened(guest, guest.getString(R.string.more_login)));

		signUpOnScreens("mine@example.com", "secret1");
		MainActivity main = mainOnTab(4);
		assertFalse(shown(main.getWindow().getDecorView(), main.getString(R.string.more_login)).isShown());
		assertTrue(shown(main.getWindow().getDecorView(), main.getString(R.string.setting_logout)).isShown());
		String[][] entries = { { "tag_personal_edit", "PersonInfoEditActivity" }, { "user_center_setting", "SettingActivity" },
				{ "setting_feedback", "FeedbackActivity" }, { "more_followers", "FollowerActivity" },
				{ "setting_popup_coin", "MyCoinRecordActivity" }, { "tag_baby_edit", "BabyInfoActivity" },
				{ "tag_my_post", "MyPostActivity" }, { "more_recharge", "CommonWebActivity" } };
		for (String[] entry : entries) {
			int id = main.getResources().getIdentifier(entry[0], "string", main.getPackageName());
			assertEquals(entry[0], entry[1], opened(main, main.getString(id)));
		}
		click(shown(main.getWindow().getDecorView(), main.getString(R.string.more_follow)));
		UserListActivity follows = openNext(main, UserListActivity.class);
		assertEquals("关注", ((TextView) follows.findViewById(R.id.base_head_title_tv)).getText().toString());
	}

	/** The pages take the content frame's place above the tab bar, not below it. */
	@Test
	public void pagesSitAboveTheTabBar() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		TabWidget tabs = ((TabHost) main.findViewById(R.id.main_tab_host)).getTabWidget();
		ViewGroup frame = (ViewGroup) tabs.getParent();
		assertTrue("pages first", frame.getChildAt(0) instanceof ViewPager);
		assertEquals("tab bar last", tabs, frame.getChildAt(frame.getChildCount() - 1));
	}
}
