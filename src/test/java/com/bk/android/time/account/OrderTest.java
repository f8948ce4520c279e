package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AddressTest.addAddress;
import static com.bk.android.time.account.AddressTest.openAddresses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.bk.android.time.ui.activiy.OrderGroupListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Orders: a good bought with the user's address is confirmed and listed as unpaid; paying with
 * Alipay reaches its stand-in, whose payment fails here, so the order stays to be paid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderTest {
	private static int users;

	@Before
	public void setUp() throws Exception {
		// No reset(): the app keeps address lists by user id, and the stand-in numbers users from
		// the start again after a reset, so a new user here could be shown an earlier one's list.
		TestScreens.useStubServer();
		signUp("order" + (++users) + "@example.com", "secret1");
		addAddress(openAddresses());
	}

	/** Buying two of good 1 (成长相册印刷), as a goods page's buy link does. */
	private static OrderConfirmActivity openConfirm() throws Exception {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		Navigator.openOrderConfirmSingle(host, null,
				new OrderModel.OrderGoodInfo("1", "2", "", "0", null), null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent)
				.setup().get();
		assertTrue(waitUntil(() -> "王小米".equals(text(confirm, R.id.order_consignee_name_tv))));
		return confirm;
	}


	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmedOrderIsListed() throws Exception {
		final OrderConfirmActivity confirm = openConfirm();
		click(confirm, R.id.order_submit_btn);
		assertTrue(waitUntil(() -> confirm.getString(R.string.order_sub_pay)
				.equals(text(confirm, R.id.order_submit_btn))));

		OrderGroupListActivity orders = Robolectric.buildActivity(OrderGroupListActivity.class).setup().get();
		idle();
		final ListView list = (ListView) orders.findViewById(R.id.order_list_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_state_tv);
		assertEquals(orders.getString(R.string.order_type_paying), state.getText().toString());
	}

	@Test
	public void alipayLeavesOrderUnpaid() throws Exception {
		final OrderConfirmActivity confirm = openConfirm();
		click(confirm, R.id.order_pay_type_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pay_type_zfb_btn).performClick();
		idle();
		assertEquals(confirm.getString(R.string.pay_type_zfb), text(confirm, R.id.order_pay_type_tv));

		PayTask.setTestResultStatus("4000");
		try {
			click(confirm, R.id.order_submit_btn);
			assertTrue(waitUntil(() -> "支付失败".equals(lastToast())));
		} finally {
			PayTask.setTestResultStatus(null);
		}
		assertEquals(confirm.getString(R.string.order_sub_pay), text(confirm, R.id.order_submit_btn));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void messageIsTakenWhenTheOrderCannotBeConfirmed() throws Exception {
		// 101 of good 3 (绘本套装): more than its stock of 100, so no order info comes back
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		Navigator.openOrderConfirmSingle(host, null,
				new OrderModel.OrderGoodInfo("3", "101", "", "0", null), null);
		final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		assertTrue(waitUntil(() -> lastToast() != null && lastToast().contains("库存不足")));

		click(confirm, R.id.order_message_tv);
		Intent edit = shadowOf(confirm).getNextStartedActivityForResult().intent;
		shadowOf(confirm).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("value", "周末送"));
		idle();
		assertEquals("周末送", text(confirm, R.id.order_message_tv));
	}
}
