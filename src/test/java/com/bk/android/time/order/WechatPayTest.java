package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.openConfirm;
import static com.bk.android.time.order.OrderTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.bk.android.time.ui.activiy.OrderGroupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat pay: the order is handed to WeChat's stand-in with the server's payment data; WeChat is
 * not installed there, nothing comes back, and the order stays to be paid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WechatPayTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void wechatPayLeavesOrderUnpaid() throws Exception {
		OrderTestSupport.signUpWithAddress("wechat@example.com");
		final OrderConfirmActivity confirm = openConfirm();
		click(confirm, R.id.order_pay_type_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_type_wx_btn).performClick();
		TestScreens.idle();
		assertEquals(confirm.getString(R.string.pay_type_wx), text(confirm, R.id.order_pay_type_tv));

		click(confirm, R.id.order_submit_btn);
		assertTrue(waitUntil(() -> toasts().contains(confirm.getString(R.string.order_jumping_wx_pay))));
		assertEquals(confirm.getString(R.string.order_sub_pay), text(confirm, R.id.order_submit_btn));
		assertFalse(confirm.isFinishing());

		OrderGroupListActivity orders = Robolectric.buildActivity(OrderGroupListActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.order_list_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_state_tv);
		assertEquals(orders.getString(R.string.order_type_paying), state.getText().toString());
	}
}
