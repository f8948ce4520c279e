package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.serverAs;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.FollowerActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.UserHomePageActivity;
import com.bk.android.time.ui.activiy.UserPostListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Another user's page: unfollow, then follow, the button's label telling the relation; the signed-in user's follow
 * count and follow list follow; its post list shows the user's habits with their days and posts.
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
		// the author has signed 早睡早起 once
		server("addpost", "bid=3&title=x&content=" + java.net.URLEncoder.encode(
				com.bk.android.time.entity.MixDataInfo.contentHtml("九点就睡着了"), "UTF-8").replace("+", "%20"));
		new UserInfoModel().logout();
		signUp("reader@example.com", "secret1");
		// they already follow each other (from another phone)
		serverAs(author.getId(), "addfocus", "fuid=" + UserData.getUserId());
		server("addfocus", "fuid=" + author.getId());

		Navigator.openUserHomePage(RuntimeEnvironment.getApplication(), author);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class, intent)
				.setup().get();
		assertTrue(waitUntil(() -> "相互关注".equals(label(page))));
		// none of the own page's entries
		assertTrue(!page.findViewById(R.id.home_header_open_vip_tv).isShown()
				&& !page.findViewById(R.id.home_header_entry_lay).isShown());

		click(page, R.id.home_header_relation_tv);
		assertTrue(waitUntil(() -> UserData.getFocus() == 0 && "关注".equals(label(page))));
		click(page, R.id.home_header_relation_tv);
		assertTrue(waitUntil(() -> UserData.getFocus() == 1 && "已关注".equals(label(page))));
		// The followed user shows in the follow tab of the user's followers screen.
		Navigator.openFollowers(page);
		final FollowerActivity followers = next(page, FollowerActivity.class);
		click(followers, R.id.follow_rb);
		assertTrue(waitUntil(() -> texts(followers.getWindow().getDecorView()).contains("author")));
		// nor has the user's post list (TA的动态), which lists the author's habit with its days and post
		final UserPostListActivity posts = open(UserPostListActivity.class,
				new Intent(page, UserPostListActivity.class).putExtra("user_info", author));
		assertTrue(waitUntil(() -> texts(posts.getWindow().getDecorView())
				.contains("早睡早起\n" + posts.getString(R.string.habit_my_join_count_with_num, 1) + "\n九点就睡着了")));
		assertTrue(!posts.findViewById(R.id.home_header_open_vip_tv).isShown()
				&& !posts.findViewById(R.id.home_header_entry_lay).isShown());
	}

	private static String label(Activity page) {
		return ((TextView) page.findViewById(R.id.home_header_relation_tv)).getText().toString();
	}
}
