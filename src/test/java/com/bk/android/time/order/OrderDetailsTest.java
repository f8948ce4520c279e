package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.openConfirm;
import static com.bk.android.time.order.OrderTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bk.android.assistant.R;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.bk.android.time.ui.activiy.OrderDetailsActivity;
import com.bk.android.time.ui.activiy.OrderGroupListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * An order's details: opened from the order list, an unpaid order is cancelled after the
 * confirmation; an order paid through Alipay's stand-in (set to succeed by this test) opens its
 * details; once the payment service has told the server, the order is shown paid and, three days
 * on, urged once a day.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderDetailsTest {
	private static int users;

	@Before
	public void setUp() throws Exception {
		OrderTestSupport.signUpWithAddress("details" + (++users) + "@example.com");
	}

	@After
	public void tearDown() {
		PayTask.setTestResultStatus(null);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Submits an order (Alipay's stand-in leaves it unpaid) and opens it from the order list. */
	private static OrderDetailsActivity unpaidOrderDetails() throws Exception {
		final OrderConfirmActivity confirm = openConfirm();
		click(confirm, R.id.order_submit_btn);
		assertTrue(waitUntil(() -> confirm.getString(R.string.order_sub_pay).equals(text(confirm, R.id.order_submit_btn))));

		OrderGroupListActivity orders = Robolectric.buildActivity(OrderGroupListActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.order_list_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
		assertTrue(waitUntil(() -> textList(details.getWindow().getDecorView()).contains("共2件商品，合计：￥138.0")));
		return details;
	}

	@Test
	public void unpaidOrderIsCancelledFromItsDetails() throws Exception {
		final OrderDetailsActivity details = unpaidOrderDetails();
		assertEquals(details.getString(R.string.order_sub_cancel), text(details, R.id.order_second_btn));

		click(details, R.id.order_second_btn);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				details.getString(R.string.btn_text_confirm)));
		assertTrue(waitUntil(() -> details.isFinishing()));
		assertTrue(toasts().contains(details.getString(R.string.cancel_order_succeed)));
	}

	@Test
	public void unpaidOrderIsPaidFromItsDetails() throws Exception {
		final OrderDetailsActivity details = unpaidOrderDetails();
		assertEquals(details.getString(R.string.order_sub_pay), text(details, R.id.order_submit_btn));
		PayTask.setTestResultStatus("9000");
		click(details, R.id.order_submit_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_type_zfb_btn).performClick();
		assertTrue(waitUntil(() -> toasts().contains("支付成功")));
		details.finish();
	}

	@Test
	public void paidOrderIsUrgedOnceADay() throws Exception {
		final OrderConfirmActivity confirm = openConfirm();
		PayTask.setTestResultStatus("9000");
		click(confirm, R.id.order_submit_btn);
		assertTrue(waitUntil(() -> confirm.isFinishing()));
		assertTrue(toasts().contains("支付成功"));

		Intent intent = shadowOf(confirm).getNextStartedActivity();
		OrderInfo order = (OrderInfo) intent.getSerializableExtra("orderInfo");
		// the payment service's notice to the server (the app sends none), dated four days back:
		// urging is offered from three days after payment
		StubServer.setOrderPaid(order.getOid(), System.currentTimeMillis() - 4 * 86400000L);
		final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> details.getString(R.string.order_sub_reminder).equals(text(details, R.id.order_submit_btn))));

		click(details, R.id.order_submit_btn);
		assertTrue(waitUntil(() -> toasts().contains(details.getString(R.string.urge_order_succeed))));
		assertEquals(details.getString(R.string.order_sub_reminder_finish), text(details, R.id.order_submit_btn));
		assertFalse(details.findViewById(R.id.order_submit_btn).isEnabled());
		details.finish(); // leaves the screen: its model stops reloading the order
	}
}
