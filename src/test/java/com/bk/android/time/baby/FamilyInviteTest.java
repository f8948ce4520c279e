package com.bk.android.time.baby;

import static com.bk.android.time.baby.BabyFamilyTest.click;
import static com.bk.android.time.baby.BabyFamilyTest.signUp;
import static com.bk.android.time.baby.BabyFamilyTest.type;
import static com.bk.android.time.baby.BabyFamilyTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.FamilyViewModel;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.ActionDispatchActivity;
import com.bk.android.time.ui.activiy.BabyInfoActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.FamilyActivity;
import com.bk.android.time.ui.activiy.InputInviteCodeActivity;
import com.bk.android.time.ui.activiy.InviteBabySpaceActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.QRcodeScanActivity;
import com.bk.android.time.ui.activiy.RelationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.decoding.CaptureActivityHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A baby's family: joining through an invite link, the member's relation, removal, and the invite QR code. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteTest {

	/** Family screens this test opened. */
	private static final List<ActivityController<FamilyActivity>> opened = new ArrayList<>();

	@Before
	public void useStubServer() throws Exception {
		AppPreferences.getInstance().setServerHost(StubServer.start());
		new UserInfoModel().logout();
	}

	/**
	 * The user leaves the family screens. The family manager is one for the process and holds its
	 * listeners weakly: a screen left open would keep answering its results with reloads of its own
	 * baby, taking the place of the next test's reload.
	 */
	@After
	public void leaveFamilyScreens() {
		for (ActivityController<FamilyActivity> screen : opened) {
			screen.pause().stop().destroy();
		}
		opened.clear();
		System.gc();
	}

	/** A guest opens the invite link, joins, sets "外婆" as asked, and shows so in the family. */
	@Test
	public void inviteLinkJoinsAndRelationShowsInFamily() throws Exception {
		BabyInfo baby = ownerWithBaby("host1@example.com");
		new UserInfoModel().logout();
		signUp("guest1@example.com");

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ActionDispatchActivity.buildInviteFamilyUrl(baby.getInviteCode())));
		ActionDispatchActivity dispatch = Robolectric.buildActivity(ActionDispatchActivity.class, link).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final InputInviteCodeActivity input = Robolectric.buildActivity(InputInviteCodeActivity.class,
				shadowOf(dispatch).getNextStartedActivity()).setup().get();
		assertEquals(baby.getInviteCode(), ((TextView) input.findViewById(R.id.invite_code_et)).getText().toString());
		click(input, R.id.invite_code_submit_btn);
		assertTrue("joined", waitUntil(() -> input.isFinishing()));

		FamilyActivity family = openFamily(baby.getId());
		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue(waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1));
		RelationActivity relation = Robolectric.buildActivity(RelationActivity.class,
				shadowOf(family).getNextStartedActivity()).setup().get();
		clickRow(relation, R.id.relation_lv, 5);
		assertTrue(waitUntil(() -> relation.isFinishing()));
		assertTrue("the family shows the relation set", waitUntil(() ->
				rowText(members, 0).startsWith(family.getString(R.string.family_relation_grandma_m))));
	}

	/** The admin invites a grandpa by SMS; the invitee types the code sent and joins as grandpa. */
	@Test
	public void invitedGrandpaJoinsAsGrandpa() throws Exception {
		BabyInfo baby = ownerWithBaby("host4@example.com");
		FamilyActivity family = openFamily(baby.getId());
		final ListView slots = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("the admin sees the add-a-relative rows", waitUntil(() -> slots.getAdapter().getCount() == 5));
		clickRow(family, R.id.family_member_lv, 0);
		InviteBabySpaceActivity invite = Robolectric.buildActivity(InviteBabySpaceActivity.class,
				shadowOf(family).getNextStartedActivity()).setup().get();
		click(invite, R.id.invite_sms_btn);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String code = "Y" + baby.getInviteCode();
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(code));

		new UserInfoModel().logout();
		signUp("grandpa@example.com");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openInputInviteCode(from, null, (byte) 0);
		final InputInviteCodeActivity input = Robolectric.buildActivity(InputInviteCodeActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		type(input, R.id.invite_code_et, code);
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> input.isFinishing()));
		settle();

		FamilyActivity joined = openFamily(baby.getId());
		final ListView members = (ListView) joined.findViewById(R.id.family_member_lv);
		assertTrue("the new member is the grandpa", waitUntil(() -> members.getAdapter().getCount() == 1
				&& rowText(members, 0).startsWith(joined.getString(R.string.family_relation_grandpa))));
	}

	/** The baby's admin long-presses a member and confirms: the member leaves the family. */
	@Test
	public void adminRemovesMember() throws Exception {
		BabyInfo baby = ownerWithBaby("host2@example.com");
		new UserInfoModel().logout();
		signUp("guest2@example.com");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openInputInviteCode(from, baby.getInviteCode(), (byte) 0);
		final InputInviteCodeActivity input = Robolectric.buildActivity(InputInviteCodeActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> input.isFinishing()));

		new UserInfoModel().logout();
		signIn("host2@example.com");
		FamilyActivity family = openFamily(baby.getId());
		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("the guest is listed", waitUntil(() -> memberCount(members) == 1));
		settle();
		View row = members.getAdapter().getView(0, null, members);
		members.getOnItemLongClickListener().onItemLongClick(members, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		assertTrue("the guest is gone", waitUntil(() -> memberCount(members) == 0));
	}

	/** The QR code on the baby's page, drawn by zxing, reads back to the invite; a second user scans it and joins. */
	@Test
	public void inviteQrCodeIsScannedToJoin() throws Exception {
		BabyInfo baby = ownerWithBaby("host3@example.com");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openBabyInfo(from, baby.getId());
		BabyInfoActivity info = Robolectric.buildActivity(BabyInfoActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		click(info, R.id.baby_code_tv);

		ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_code_iv);
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertTrue(text, text.endsWith("?invitecode=" + baby.getInviteCode()));

		new UserInfoModel().logout();
		String guest = signUp("scanner@example.com");
		Navigator.openBabyInfo(from, null);
		BabyInfoActivity add = Robolectric.buildActivity(BabyInfoActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		click(add, R.id.baby_add_by_code_btn);
		final QRcodeScanActivity scan = Robolectric.buildActivity(QRcodeScanActivity.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		// the camera's frame shows the owner's QR code
		new CaptureActivityHandler(scan, null, null).decode(bitmap);
		assertTrue("joined by the scan", waitUntil(() -> scan.isFinishing()));
		assertEquals(baby.getId(), BabyInfoManager.getInstance().loadBabyList(guest).get(0).getId());
	}

	private static BabyInfo ownerWithBaby(String email) throws Exception {
		String uid = signUp(email);
		final BabyInfoForceActivity gate = Robolectric.buildActivity(BabyInfoForceActivity.class).setup().get();
		click(gate, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> gate.isFinishing()));
		return BabyInfoManager.getInstance().loadBabyList(uid).get(0);
	}

	/**
	 * Lets the requests a screen sends by itself (the join's relation and family refresh, a family
	 * screen's own reload) finish before the next step, as a user's pause would: a reload of the same
	 * family that is still on its way is joined rather than sent again.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void signIn(String email) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		type(login, R.id.login_user_name_et, email);
		type(login, R.id.login_password_et, "pw123456");
		click(login, R.id.login_sign_in_btn);
		assertTrue("signed in", waitUntil(() -> UserData.isLoggedIn()));
	}

	private static FamilyActivity openFamily(String babyId) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openFamily(from, babyId);
		ActivityController<FamilyActivity> screen = Robolectric.buildActivity(FamilyActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		opened.add(screen);
		return screen.get();
	}

	/** Rows of real members (an admin's list also holds the add-a-relative rows). */
	private static int memberCount(ListView list) {
		ListAdapter adapter = list.getAdapter();
		int count = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((FamilyViewModel.ItemViewModel) adapter.getItem(i)).mDataSource != null) {
				count++;
			}
		}
		return count;
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.family_relation_tv)).getText().toString();
	}

	private static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
