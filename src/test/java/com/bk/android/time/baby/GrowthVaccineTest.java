package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.baby.BabyFamilyTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.AddGrowthActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.GrowthToolsActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.VaccineRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Growth input the code refuses, and the vaccine schedule opened from the growth tools. */
@RunWith(RobolectricTestRunner.class)
public class GrowthVaccineTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
		signUp("growth" + System.nanoTime() + "@example.com");
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));
	}

	/** A weight typed as a lone decimal point is not a number: refused with the growth input tip; the screen stays. */
	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	@Test
	public void weightThatIsNotANumberIsRefused() throws Exception {
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openGrowthAddDefault(from);
		AddGrowthActivity add = TestScreens.openNext(from, AddGrowthActivity.class);
		type(add, R.id.growth_height_et, "75.4");
		type(add, R.id.growth_weight_et, ".");
		click(add, R.id.growth_save_btn);

		assertEquals(add.getString(R.string.baby_growth_input_err_tip), lastToast());
		assertFalse(add.isFinishing());
	}

	/** The growth tools list the vaccine schedule; it opens for the chosen baby's birthday and name. */
	@Test
	public void vaccineScheduleOpensFromGrowthTools() throws Exception {
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openGrowthTools(from, "1");
		GrowthToolsActivity tools = TestScreens.openNext(from, GrowthToolsActivity.class);
		final ListView list = (ListView) tools.findViewById(R.id.growth_tools_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		idle();

		VaccineRecordActivity vaccine = TestScreens.openNext(tools, VaccineRecordActivity.class);
		idle();
		WebView web = (WebView) vaccine.findViewById(R.id.common_web_wv);
		BabyInfo baby = UserData.getBabyInfo();
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(
				"netcontent/yumiao?birthday=" + baby.getBrithday() + "&name=" + URLEncoder.encode(baby.getName(), "UTF-8")));
	}
}
