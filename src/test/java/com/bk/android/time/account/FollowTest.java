package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.FollowerActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.UserHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Another user's page: follow, then unfollow; the signed-in user's follow count and follow list follow.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowTest {

	@Test
	public void followAndUnfollowFromTheUsersPage() throws Exception {
		useStubServer();
		signUp("author@example.com", "secret1");
		UserInfo author = new UserInfo();
		author.setId(UserData.getUserId());
		new UserInfoModel().logout();
		signUp("reader@example.com", "secret1");

		Navigator.openUserHomePage(RuntimeEnvironment.getApplication(), author);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, intent)
				.setup().get();
		assertTrue(waitUntil(() -> page.findViewById(R.id.home_header_relation_lay).isShown()));
		// none of the own page's entries
		assertTrue(!page.findViewById(R.id.home_header_open_vip_tv).isShown()
				&& !page.findViewById(R.id.home_header_entry_lay).isShown());

		click(page, R.id.home_header_relation_tv);
		assertTrue(waitUntil(() -> UserData.getFocus() == 1));
		// The followed user shows in the follow tab of the user's followers screen.
		Navigator.openFollowers(page);
		final FollowerActivity followers = next(page, FollowerActivity.class);
		click(followers, R.id.follow_rb);
		assertTrue(waitUntil(() -> texts(followers.getWindow().getDecorView()).contains("author")));
		click(page, R.id.home_header_relation_tv);
		assertTrue(waitUntil(() -> UserData.getFocus() == 0));
	}
}
