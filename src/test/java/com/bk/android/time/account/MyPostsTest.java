package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.server;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.ui.activiy.DynamicActivity;
import com.bk.android.time.ui.activiy.MyPostActivity;
import com.bk.android.time.ui.activiy.PostRelateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * My posts and the friends' feed, opened from the "my posts" screen: my own post is listed in my
 * posts; a followed user's post is in the feed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPostsTest {

	@Before
	public void aPostOnTheServer() throws Exception {
		useStubServer();
		signUp("writer@example.com", "secret1");
		server("addpost", "bid=1&title=first steps&content=three of them");
	}

	private static String firstTitle(Activity activity, int listId) throws Exception {
		final ListView list = (ListView) activity.findViewById(listId);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.post_item_title_tv))
				.getText().toString();
	}

	@Test
	public void myPostIsListed() throws Exception {
		PostRelateActivity relate = Robolectric.buildActivity(PostRelateActivity.class).setup().get();
		click(relate, R.id.my_post_tv);
		MyPostActivity posts = next(relate, MyPostActivity.class);
		assertEquals("first steps", firstTitle(posts, R.id.my_post_lv));
	}

	@Test
	public void followedUsersPostIsInTheFeed() throws Exception {
		String writer = UserData.getUserId();
		new UserInfoModel().logout();
		signUp("follower@example.com", "secret1");
		server("addfocus", "fuid=" + writer);

		PostRelateActivity relate = Robolectric.buildActivity(PostRelateActivity.class).setup().get();
		click(relate, R.id.friend_dynamic_tv);
		DynamicActivity feed = next(relate, DynamicActivity.class);
		assertEquals("first steps", firstTitle(feed, R.id.dynamic_lv));
	}
}
