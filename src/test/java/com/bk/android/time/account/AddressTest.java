package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.ui.activiy.AddressEditActivity;
import com.bk.android.time.ui.activiy.AddressManageActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Addresses: the address screen of a user with none opens the editor; the saved address is then
 * listed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressTest {

	static AddressManageActivity openAddresses() throws Exception {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		Navigator.openAddressManageDefault(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, intent)
				.setup().get();
		idle();
		return manage;
	}

	/** Fills the editor the address screen opened, picks 北京市/北京市/东城区 and saves. */
	static void addAddress(AddressManageActivity manage) throws Exception {
		assertTrue(waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null));
		final AddressEditActivity edit = next(manage, AddressEditActivity.class);
		type(edit, R.id.address_consignee_et, "王小米");
		type(edit, R.id.address_contact_et, "13800000000");
		type(edit, R.id.address_detail_et, "东四十条1号");
		click(edit, R.id.address_district_tv);
		ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
		ProvinceInfo province = new Gson().fromJson("{\"p\":\"北京市\",\"ci\":[{\"c\":\"北京市\",\"co\":"
				+ "[{\"c\":\"东城区\",\"v\":\"110101\"}]}]}", ProvinceInfo.class);
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
				.putExtra("Province", province)
				.putExtra("City", province.getCityArr()[0])
				.putExtra("County", province.getCityArr()[0].getCountyArr()[0]));
		idle();
		click(edit, R.id.address_confirm_btn);
		assertTrue(waitUntil(() -> edit.isFinishing()));
	}

	@Test
	public void addedAddressIsListed() throws Exception {
		useStubServer();
		signUp("address@example.com", "secret1");
		addAddress(openAddresses());

		final AddressManageActivity again = openAddresses();
		final ListView list = (ListView) again.findViewById(R.id.address_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals("[王小米, 13800000000, 北京市北京市东城区 东四十条1号]",
				textList(list.getAdapter().getView(0, null, list)).subList(0, 3).toString());
	}
}
