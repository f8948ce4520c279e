package com.bk.android.time.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.RegisterActivity;

import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.time.ui.activiy.AddressEditActivity;
import com.bk.android.time.ui.activiy.AddressManageActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.OrderConfirmActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the shop screens' tests share (copied from the account tests' support): the stand-in server
 * as the app's host, a new user with a baby, clicking, waiting for the worker threads, texts.
 */
final class OrderTestSupport {
	private OrderTestSupport() {
	}

	/** Registers from the sign-in screen and names a baby at the no-baby gate, as a new user does. */
	static void signUpWithBaby(String email) throws Exception {
		// a device with its storage mounted: the app keeps album frames and images there
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		signUp(email);
		BabyInfoManager.getInstance().clearCache();
		final BabyInfoForceActivity gate = Robolectric.buildActivity(BabyInfoForceActivity.class).setup().get();
		((TextView) gate.findViewById(R.id.baby_name_et)).setText("小米");
		click(gate, R.id.baby_save_btn);
		if (!waitUntil(() -> gate.isFinishing())) {
			throw new AssertionError("baby not saved");
		}
	}

	/** No reset(): the server is shared, each test signs up its own user. */
	static void signUp(String email) throws Exception {
		AppPreferences.getInstance().setServerHost(StubServer.start());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		click(login, R.id.login_sign_up_tv);
		final RegisterActivity register = next(login, RegisterActivity.class);
		((TextView) register.findViewById(R.id.register_user_name_et)).setText(email);
		((TextView) register.findViewById(R.id.register_password_et)).setText("secret1");
		click(register, R.id.register_sign_up_btn);
		if (!waitUntil(() -> register.isFinishing())) {
			throw new AssertionError("registration did not finish");
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets main-looper time pass in steps while the data service's threads work in real time. */
	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The activity the given one started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the last toast; the app's toasts carry it in their own layout's text view. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = (TextView) toast.getView().findViewById(R.id.toast_content);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts of a view's text views, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Clicks the first view showing the given text (a dialog's button). */
	static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
			idle();
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws the screen as the display would (views that load their content on their first draw). */
	static void draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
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
		((TextView) edit.findViewById(R.id.address_consignee_et)).setText(name);
		((TextView) edit.findViewById(R.id.address_contact_et)).setText(phone);
		((TextView) edit.findViewById(R.id.address_detail_et)).setText("东四十条1号");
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
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
				StubServer.start() + "newapi/" + api).openConnection();
		http.setRequestMethod("POST");
		if (uid != null) {
			http.setRequestProperty("x-uid", uid);
		}
		http.setDoOutput(true);
		http.getOutputStream().write(params.getBytes("UTF-8"));
		String answer = new String(http.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(answer, answer.contains("\"code\":\"200\""));
		return answer;
	}

	/** The texts of all toasts shown so far (a late answer of an earlier test may show one last). */
	static List<String> toasts() {
		List<String> out = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			out.addAll(toast.getView() != null ? texts(toast.getView()) : new ArrayList<String>());
		}
		return out;
	}
}
