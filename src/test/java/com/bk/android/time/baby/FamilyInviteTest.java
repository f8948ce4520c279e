package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.baby.BabyFamilyTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.FamilyViewModel;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.ActionDispatchActivity;
import com.bk.android.time.ui.activiy.BabyInfoActivity;
import com.bk.android.time.ui.activiy.BabyInfoForceActivity;
import com.bk.android.time.ui.activiy.BabyListActivity;
import com.bk.android.time.ui.activiy.FamilyActivity;
import com.bk.android.time.ui.activiy.InputInvitationActivity;
import com.bk.android.time.ui.activiy.InputInviteCodeActivity;
import com.bk.android.time.ui.activiy.InviteBabySpaceActivity;
import com.bk.android.time.ui.activiy.LoginActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.QRcodeScanActivity;
import com.bk.android.time.ui.activiy.RelatedFamilyActivity;
import com.bk.android.time.ui.activiy.RelationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.decoding.CaptureActivityHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A baby's family: joining through an invite link, the member's relation, removal, and the invite QR code. */
@RunWith(RobolectricTestRunner.class)
// The related-families screen takes every result of the process-wide family manager as handled; it is
// left at its test's end, but in the order of names its test comes last all the same.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FamilyInviteTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** A guest opens the invite link, joins, sets "外婆" as asked, and shows so in the family. */
	@Test
	public void inviteLinkJoinsAndRelationShowsInFamily() throws Exception {
		BabyInfo baby = ownerWithBaby("host1@example.com");
		new UserInfoModel().logout();
		signUp("guest1@example.com");

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ActionDispatchActivity.buildInviteFamilyUrl(baby.getInviteCode())));
		ActionDispatchActivity dispatch = TestScreens.open(ActionDispatchActivity.class, link);
		idle();
		final InputInviteCodeActivity input = TestScreens.openNext(dispatch, InputInviteCodeActivity.class);
		assertEquals(baby.getInviteCode(), ((TextView) input.findViewById(R.id.invite_code_et)).getText().toString());
		click(input, R.id.invite_code_submit_btn);
		assertTrue("joined", waitUntil(() -> input.isFinishing()));

		FamilyActivity family = openFamily(baby.getId());
		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue(waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1));
		RelationActivity relation = TestScreens.openNext(family, RelationActivity.class);
		tapAt((ListView) relation.findViewById(R.id.relation_lv), 5);
		assertTrue(waitUntil(() -> relation.isFinishing()));
		assertTrue("the family shows the relation set", waitUntil(() ->
				rowText(members, 0).startsWith(family.getString(R.string.family_relation_grandma_m))));
	}

	/** An in-app dispatch of an invite without a code has nothing to do, so the screen closes. */
	@Test
	public void inviteEventWithoutCodeCloses() throws Exception {
		Intent event = new Intent().putExtra("EXTRA_NAME_EVENT", ActionDispatchActivity.buildInviteFamilyUrl(""));
		ActionDispatchActivity dispatch = TestScreens.open(ActionDispatchActivity.class, event);
		assertTrue("closed", dispatch.isFinishing());
	}

	/** The admin invites a grandpa by SMS; the invitee types the code sent and joins as grandpa. */
	@Test
	public void invitedGrandpaJoinsAsGrandpa() throws Exception {
		BabyInfo baby = ownerWithBaby("host4@example.com");
		FamilyActivity family = openFamily(baby.getId());
		final ListView slots = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("the admin sees the add-a-relative rows", waitUntil(() -> slots.getAdapter().getCount() == 5));
		tapAt((ListView) family.findViewById(R.id.family_member_lv), 0);
		InviteBabySpaceActivity invite = TestScreens.openNext(family, InviteBabySpaceActivity.class);
		click(invite, R.id.invite_sms_btn);
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String code = "Y" + baby.getInviteCode();
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(code));

		new UserInfoModel().logout();
		signUp("grandpa@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openInputInviteCode(from, null, (byte) 0);
		final InputInviteCodeActivity input = TestScreens.openNext(from, InputInviteCodeActivity.class);
		type(input, R.id.invite_code_et, code);
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> input.isFinishing()));
		// the join is followed by setting the relation the code carries (3, grandpa)
		assertTrue(waitUntil(() -> server("babyfamily", "bid=" + baby.getId()).contains("\"br_relation\":\"3\"")));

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
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openInputInviteCode(from, baby.getInviteCode(), (byte) 0);
		final InputInviteCodeActivity input = TestScreens.openNext(from, InputInviteCodeActivity.class);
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

	/** A member deletes the baby from the baby list: she quits its family and the baby leaves her list. */
	@Test
	public void memberQuitsFromBabyList() throws Exception {
		BabyInfo baby = ownerWithBaby("host6@example.com");
		new UserInfoModel().logout();
		String guest = signUp("cousin@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openInputInviteCode(from, baby.getInviteCode(), (byte) 0);
		final InputInviteCodeActivity input = TestScreens.open(InputInviteCodeActivity.class,
				shadowOf(from).getNextStartedActivity());
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> input.isFinishing()));
		settle();

		Navigator.openBabyList(from);
		final BabyListActivity list = TestScreens.openNext(from, BabyListActivity.class);
		tapAt((ListView) list.findViewById(R.id.baby_list_lv), 0);
		View delete = ShadowDialog.getLatestDialog().findViewById(R.id.baby_delete_btn);
		assertEquals("a member may delete", View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();

		assertTrue("the list closes with no baby left", waitUntil(() -> list.isFinishing()));
		assertEquals(0, BabyInfoManager.getInstance().getBabyCount(guest));
	}

	/** The QR code on the baby's page, drawn by zxing, reads back to the invite; a second user scans it and joins. */
	@Test
	public void inviteQrCodeIsScannedToJoin() throws Exception {
		BabyInfo baby = ownerWithBaby("host3@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openBabyInfo(from, baby.getId());
		BabyInfoActivity info = TestScreens.openNext(from, BabyInfoActivity.class);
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
		BabyInfoActivity add = TestScreens.openNext(from, BabyInfoActivity.class);
		click(add, R.id.baby_add_by_code_btn);
		final QRcodeScanActivity scan = TestScreens.open(QRcodeScanActivity.class, shadowOf(add).getNextStartedActivityForResult().intent);
		// the camera's frame shows the owner's QR code
		new CaptureActivityHandler(scan, null, null).decode(bitmap);
		assertTrue("joined by the scan", waitUntil(() -> scan.isFinishing()));
		assertEquals(baby.getId(), BabyInfoManager.getInstance().loadBabyList(guest).get(0).getId());
	}

	/** A friend's invitation code (her user id) is taken once; a second time the server's message shows. */
	@Test
	public void invitationCodeOfAFriendIsTakenOnce() throws Exception {
		String friend = signUp("friend@example.com");
		new UserInfoModel().logout();
		signUp("newcomer@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openInputInvitation(from);
		final InputInvitationActivity first = TestScreens.openNext(from, InputInvitationActivity.class);
		type(first, R.id.invitation_code_et, friend);
		click(first, R.id.invitation_submit_btn);
		assertTrue(waitUntil(() -> first.isFinishing()));
		assertEquals(first.getString(R.string.tip_input_invitation_success), TestScreens.lastToast());

		Navigator.openInputInvitation(from);
		InputInvitationActivity again = TestScreens.openNext(from, InputInvitationActivity.class);
		type(again, R.id.invitation_code_et, friend);
		click(again, R.id.invitation_submit_btn);
		assertTrue(waitUntil(() -> "已填写过邀请码".equals(TestScreens.lastToast())));
		assertFalse(again.isFinishing());
	}

	/** A relative of the admin's other baby, listed among the related families, is asked in as grandma. */
	@Test
	public void relatedRelativeJoinsByInvite() throws Exception {
		BabyInfo first = ownerWithBaby("host5@example.com");
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openBabyInfo(from, null);
		final BabyInfoActivity add = TestScreens.openNext(from, BabyInfoActivity.class);
		type(add, R.id.baby_name_et, "二宝");
		click(add, R.id.baby_birthday_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		click(add, R.id.baby_relation_tv);
		ShadowActivity.IntentForResult forRelation = shadowOf(add).getNextStartedActivityForResult();
		RelationActivity mine = TestScreens.open(RelationActivity.class, forRelation.intent);
		tapAt((ListView) mine.findViewById(R.id.relation_lv), 1);
		shadowOf(add).receiveResult(forRelation.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		click(add, R.id.baby_save_btn);
		assertTrue(waitUntil(() -> add.isFinishing()));
		BabyInfo second = null;
		for (BabyInfo b : BabyInfoManager.getInstance().loadBabyList(UserData.getUserId())) {
			second = first.getId().equals(b.getId()) ? second : b;
		}

		new UserInfoModel().logout();
		signUp("auntie@example.com");
		Navigator.openInputInviteCode(from, second.getInviteCode(), (byte) 0);
		final InputInviteCodeActivity input = TestScreens.open(InputInviteCodeActivity.class,
				shadowOf(from).getNextStartedActivity());
		click(input, R.id.invite_code_submit_btn);
		assertTrue(waitUntil(() -> input.isFinishing()));
		settle();

		new UserInfoModel().logout();
		signIn("host5@example.com");
		final FamilyActivity family = openFamily(first.getId());
		assertTrue("one related relative", waitUntil(() -> "1".equals(
				((TextView) family.findViewById(R.id.family_related_tv)).getText().toString())));
		click(family, R.id.family_related_tv);
		RelatedFamilyActivity related = TestScreens.open(RelatedFamilyActivity.class,
				shadowOf(family).getNextStartedActivity());
		final ListView relatives = (ListView) related.findViewById(R.id.related_family_lv);
		assertTrue(waitUntil(() -> relatives.getAdapter().getCount() == 1));
		relatives.getAdapter().getView(0, null, relatives).findViewById(R.id.related_family_add_btn).performClick();
		final RelationActivity relation = TestScreens.open(RelationActivity.class,
				shadowOf(related).getNextStartedActivity());
		tapAt((ListView) relation.findViewById(R.id.relation_lv), 3);
		assertTrue(waitUntil(() -> relation.isFinishing()));

		final ListView members = (ListView) family.findViewById(R.id.family_member_lv);
		assertTrue("she is in the first baby's family as grandma", waitUntil(() -> memberCount(members) == 1
				&& rowText(members, 0).startsWith(family.getString(R.string.family_relation_grandma))));
	}

	private static BabyInfo ownerWithBaby(String email) throws Exception {
		String uid = signUp(email);
		final BabyInfoForceActivity gate = TestScreens.open(BabyInfoForceActivity.class, null);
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
		LoginActivity login = TestScreens.open(LoginActivity.class, LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
		type(login, R.id.login_user_name_et, email);
		type(login, R.id.login_password_et, "pw123456");
		click(login, R.id.login_sign_in_btn);
		assertTrue("signed in", waitUntil(() -> UserData.isLoggedIn()));
	}

	private static FamilyActivity openFamily(String babyId) {
		Activity from = TestScreens.open(Activity.class, null);
		Navigator.openFamily(from, babyId);
		return TestScreens.openNext(from, FamilyActivity.class);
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
}
