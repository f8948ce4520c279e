package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.AddressActivity;
import com.bk.android.time.ui.activiy.AddressEditActivity;
import com.bk.android.time.ui.activiy.AddressManageActivity;
import com.bk.android.time.ui.activiy.DistrictSelectActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shipping addresses: the district is picked province, city, county from the stand-in's districts;
 * an address without a phone is refused; an address is edited from its row; the address picked
 * on the address screen is the one an order goes to; AddressActivity lists the same addresses.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressManageTest {
	private static int users;

	private static String email() {
		return "addresses" + (++users) + "@example.com";
	}

	private static AddressManageActivity openAddresses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openAddressManageDefault(host);
		return next(host, AddressManageActivity.class);
	}

	private static ListView listed(Activity manage, int count) throws Exception {
		final ListView list = (ListView) manage.findViewById(R.id.address_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
		return list;
	}

	@Test
	public void districtIsPickedAndAPhoneIsNeeded() throws Exception {
		OrderTestSupport.signUp(email());
		final AddressManageActivity manage = openAddresses();
		assertTrue(waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null));
		AddressEditActivity edit = next(manage, AddressEditActivity.class);

		click(edit, R.id.address_district_tv);
		ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
		DistrictSelectActivity district = Robolectric.buildActivity(DistrictSelectActivity.class, picker.intent)
				.setup().get();
		for (String name : new String[] {"广东省", "深圳市", "南山区"}) {
			final ListView levels = (ListView) district.findViewById(R.id.district_lv);
			assertTrue(waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0
					&& textList(levels.getAdapter().getView(0, null, levels)).size() > 0));
			int at = -1;
			for (int i = 0; i < levels.getAdapter().getCount(); i++) {
				if (textList(levels.getAdapter().getView(i, null, levels)).contains(name)) {
					at = i;
				}
			}
			levels.performItemClick(levels.getAdapter().getView(at, null, levels), at, at);
			TestScreens.idle();
		}
		assertTrue(district.isFinishing());
		shadowOf(edit).receiveResult(picker.intent, shadowOf(district).getResultCode(),
				shadowOf(district).getResultIntent());
		TestScreens.idle();
		assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.address_district_tv)).getText().toString());

		((TextView) edit.findViewById(R.id.address_consignee_et)).setText("李小花");
		((TextView) edit.findViewById(R.id.address_detail_et)).setText("科技园1号");
		click(edit, R.id.address_confirm_btn);
		assertEquals(edit.getString(R.string.edit_person_info_contact_tip), lastToast());
		assertFalse(edit.isFinishing());

		((TextView) edit.findViewById(R.id.address_contact_et)).setText("13900000000");
		click(edit, R.id.address_confirm_btn);
		assertTrue(waitUntil(() -> edit.isFinishing()));
		ListView list = listed(openAddresses(), 1);
		assertEquals("广东省深圳市南山区 科技园1号", textList(list.getAdapter().getView(0, null, list)).get(2));
	}

	@Test
	public void addressIsEditedFromItsRow() throws Exception {
		OrderTestSupport.signUpWithAddress(email());
		AddressManageActivity manage = openAddresses();
		ListView list = listed(manage, 1);
		assertTrue(TestScreens.clickText(list.getAdapter().getView(0, null, list), manage.getString(R.string.address_edit)));
		final AddressEditActivity edit = next(manage, AddressEditActivity.class);
		assertEquals("王小米", ((TextView) edit.findViewById(R.id.address_consignee_et)).getText().toString());
		((TextView) edit.findViewById(R.id.address_contact_et)).setText("13700000000");
		click(edit, R.id.address_confirm_btn);
		assertTrue(waitUntil(() -> edit.isFinishing()));

		list = listed(openAddresses(), 1);
		assertEquals("13700000000", textList(list.getAdapter().getView(0, null, list)).get(1));
	}

	@Test
	public void pickedAddressIsTheOrdersAddress() throws Exception {
		OrderTestSupport.signUpWithAddress(email());
		AddressManageActivity manage = openAddresses();
		listed(manage, 1);
		click(manage, R.id.address_add_btn);
		final AddressEditActivity edit = next(manage, AddressEditActivity.class);
		OrderTestSupport.fillAddress(edit, "李小花", "13900000000");
		click(edit, R.id.address_confirm_btn);
		assertTrue(waitUntil(() -> edit.isFinishing()));

		final AddressManageActivity again = openAddresses();
		ListView list = listed(again, 2);
		int second = textList(list.getAdapter().getView(0, null, list)).contains("李小花") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
		assertTrue(waitUntil(() -> again.isFinishing()));

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openOrderConfirmSingle(host, null,
				new com.bk.android.time.model.pay.OrderModel.OrderGoodInfo("1", "1", "", "0", null), null);
		final OrderConfirmActivity confirm = next(host, OrderConfirmActivity.class);
		assertTrue(waitUntil(() -> "李小花".equals(
				((TextView) confirm.findViewById(R.id.order_consignee_name_tv)).getText().toString())));
	}

	@Test
	public void addressScreenListsTheAddressesAndAddsOne() throws Exception {
		OrderTestSupport.signUpWithAddress(email());
		OrderTestSupport.call(UserData.getUserId(), "shipaddress", "name=Li&phone=13900000000&address=No.2");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AddressActivity.launchAddress(host);
		AddressActivity addresses = next(host, AddressActivity.class);
		listed(addresses, 2);
		click(addresses, R.id.address_add_btn);
		assertTrue(next(addresses, AddressEditActivity.class).findViewById(R.id.address_consignee_et).isShown());
	}
}
