package com.bk.android.time.baby;

import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.serverAs;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.signUpOnScreens;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.Family;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.FamilyMemberActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The family member screen, started by its intent as Android starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

	@Before
	public void useStubServer() throws Exception {
		TestScreens.useStubServer();
		new UserInfoModel().logout();
	}

	@After
	public void leaveScreens() {
		TestScreens.closeScreens();
	}

	/** The baby's owner opens another member's page and removes the member from the family. */
	@Test
	public void ownerRemovesMember() throws Exception {
		String guest = data(serverAs(null, "register", "email=grandma@example.com&password=pw123456")).get("uid").getAsString();
		signUpOnScreens("owner@example.com", "pw123456");
		com.google.gson.JsonObject baby = data(server("editbabyinfo", "name=小米"));
		String bid = baby.get("b_id").getAsString();
		serverAs(guest, "joinbabyfamily", "bid=" + baby.get("b_invitecode").getAsString());
		Family family = new Gson().fromJson("{\"fid\":\"" + bid + "\",\"fowner\":\"" + UserData.getUserId() + "\"}", Family.class);
		UserInfo member = new Gson().fromJson(data(server("userinfo", "uid=" + guest)), UserInfo.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
				.putExtra("EXTRA_NAME_FAMILY_ID", family).putExtra("EXTRA_NAME_USER_INFO", member);
		final FamilyMemberActivity screen = TestScreens.open(FamilyMemberActivity.class, intent);
		View root = screen.findViewById(android.R.id.content);
		assertTrue(shown(root, "grandma").isShown());
		assertFalse("only the member's own page can quit", shown(root, "退出家庭").isShown());

		clickText(root, "移出家庭");
		assertTrue(waitUntil(() -> screen.isFinishing()));
		assertEquals("已移除该成员", lastToast());
		assertFalse(server("babyfamily", "bid=" + bid).contains("\"uid\":\"" + guest + "\""));
	}

	/** The owner saves a member's page whose relation was never set: nothing is sent, nothing breaks. */
	@Test
	public void ownerSavesMemberWithoutRelation() throws Exception {
		String guest = data(serverAs(null, "register", "email=grandpa@example.com&password=pw123456")).get("uid").getAsString();
		signUpOnScreens("owner2@example.com", "pw123456");
		String bid = data(server("editbabyinfo", "name=小豆")).get("b_id").getAsString();
		Family family = new Gson().fromJson("{\"fid\":\"" + bid + "\",\"fowner\":\"" + UserData.getUserId() + "\"}", Family.class);
		UserInfo member = new Gson().fromJson(data(server("userinfo", "uid=" + guest)), UserInfo.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
				.putExtra("EXTRA_NAME_FAMILY_ID", family).putExtra("EXTRA_NAME_USER_INFO", member);
		final FamilyMemberActivity screen = TestScreens.open(FamilyMemberActivity.class, intent);

		screen.findViewById(R.id.base_head_right_but_tv).performClick();
		assertFalse(screen.isFinishing());
	}

	private static com.google.gson.JsonObject data(String answer) {
		return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
	}
}
