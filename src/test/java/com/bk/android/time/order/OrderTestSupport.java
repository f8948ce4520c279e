package com.bk.android.time.order;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.textList;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.time.ui.activiy.AddressEditActivity;
import com.bk.android.time.ui.activiy.AddressManageActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the shop screens' tests share besides TestScreens: a new user with a baby or an address,
 * the order confirm, the cart filled on the web, and the toasts shown.
 */
final class OrderTestSupport {
	private OrderTestSupport() {
	}

	/** Registers from the sign-in screen and names a baby at the no-baby gate, as a new user does. */
	static void signUpWithBaby(String email) throws Exception {
		// a device with its storage mounted: the app keeps album frames and images there
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		signUp(email);
		TestScreens.nameBaby(false);
	}

	/** No reset(): the server is shared, each test signs up its own user. */
	static void signUp(String email) throws Exception {
		TestScreens.useStubServer();
		TestScreens.signUp(email, "secret1");
	}

	/** A user with one address (北京市/北京市/东城区), added from the address screen's editor. */
	static void signUpWithAddress(String email) throws Exception {
		signUp(email);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openAddressManageDefault(host);
		final AddressManageActivity manage = next(host, AddressManageActivity.class);
		assertTrue(waitUntil(() -> shadowOf(manage).peekNextStartedActivity() != null));
		final AddressEditActivity edit = next(manage, AddressEditActivity.class);
		fillAddress(edit, "王小米", "13800000000");
		click(edit, R.id.address_confirm_btn);
		assertTrue(waitUntil(() -> edit.isFinishing()));
	}

	/** Types the consignee, phone and street and picks 北京市/北京市/东城区 as the district screen answers. */
	static void fillAddress(AddressEditActivity edit, String name, String phone) {
		type(edit, R.id.address_consignee_et, name);
		type(edit, R.id.address_contact_et, phone);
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
	}

	/** The order confirm for two of good 1 (成长相册印刷), as a goods page's buy link opens it, with the address loaded. */
	static OrderConfirmActivity openConfirm() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openOrderConfirmSingle(host, null, new OrderModel.OrderGoodInfo("1", "2", "", "0", null), null);
		final OrderConfirmActivity confirm = next(host, OrderConfirmActivity.class);
		assertTrue(waitUntil(() -> "王小米".equals(
				((TextView) confirm.findViewById(R.id.order_consignee_name_tv)).getText().toString())));
		return confirm;
	}

	/** Puts goods in the signed-in user's cart as the mall's web page does (the app adds none itself). */
	static void addToCartOnWeb(String goodId, int count) throws Exception {
		call(com.bk.android.time.data.UserData.getUserId(), "shoppingcartedit", "gdid=" + goodId + "&scnum=" + count);
	}

	/** A call to the stand-in's API as the given user's client (a web page, another user's phone); its answer. */
	static String call(String uid, String api, String params) throws Exception {
		String answer = TestScreens.serverAs(uid, api, params);
		assertTrue(answer, answer.contains("\"code\":\"200\""));
		return answer;
	}

	/** The texts of all toasts shown so far (a late answer of an earlier test may show one last). */
	static List<String> toasts() {
		List<String> out = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			out.addAll(toast.getView() != null ? textList(toast.getView()) : new ArrayList<String>());
		}
		return out;
	}
}
