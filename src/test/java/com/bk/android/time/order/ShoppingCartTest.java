package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.order.OrderTestSupport.addToCartOnWeb;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.bk.android.time.ui.activiy.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The shopping cart lists what the user put in it on the mall's pages; a count raised on the cart
 * screen is kept by the server; checked goods are deleted in edit mode and settled in normal mode.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShoppingCartTest {

	private static ShoppingCartActivity openCart() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openShoppingCart(host);
		return next(host, ShoppingCartActivity.class);
	}

	private static ListView listed(ShoppingCartActivity cart, int count) throws Exception {
		final ListView list = (ListView) cart.findViewById(R.id.cart_lv);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
		return list;
	}

	private static int at(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textList(list.getAdapter().getView(i, null, list)).contains(title)) {
				return i;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	private static View row(ListView list, String title) {
		return list.getAdapter().getView(at(list, title), null, list);
	}

	@Test
	public void countIsChangedAndGoodsDeleted() throws Exception {
		OrderTestSupport.signUp("cart@example.com");
		addToCartOnWeb("1", 1);
		addToCartOnWeb("3", 2);

		ShoppingCartActivity cart = openCart();
		ListView list = listed(cart, 2);
		assertTrue(clickText(row(list, "成长相册印刷"), "+"));
		final ListView reopened = listed(openCart(), 2);
		assertTrue(waitUntil(() -> textList(row(reopened, "成长相册印刷")).contains("¥ 138.0")));

		// edit mode (the title bar's button): check 绘本套装 and delete it
		click(cart, R.id.base_head_right_but_tv);
		int book = at(list, "绘本套装");
		list.performItemClick(row(list, "绘本套装"), book, book);
		click(cart, R.id.cart_submit_btn);
		assertTrue(textList(listed(cart, 1).getAdapter().getView(0, null, list)).contains("成长相册印刷"));
		listed(openCart(), 1);

		// back in normal mode, the checked goods are settled on the order confirm
		click(cart, R.id.base_head_right_but_tv);
		click(cart, R.id.cart_check_all_cb);
		click(cart, R.id.cart_submit_btn);
		final OrderConfirmActivity confirm = next(cart, OrderConfirmActivity.class);
		assertTrue(waitUntil(() -> textList(confirm.getWindow().getDecorView()).contains("共2件商品，合计：￥138.0")));
	}
}
