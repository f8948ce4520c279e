package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.RecommendHabitPostListActivity;
import com.bk.android.time.ui.activiy.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A check-in praised from a habit board's recommended list: the praise reaches the server and the
 * list of who praised it names the user.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostPraiseTest {

	@Test
	public void praisedPostListsWhoPraisedIt() throws Exception {
		signedIn("praise@example.com");
		final String postId = postOnServer("3", "早睡第一天", "八点半就睡着了");
		Application app = RuntimeEnvironment.getApplication();
		BoardInfo boardInfo = new BoardInfo();
		boardInfo.setId("3");
		Navigator.openBoard(app, boardInfo);
		PostListActivity board = Robolectric.buildActivity(PostListActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		Navigator.openRecommendHabits(board, boardInfo);
		final RecommendHabitPostListActivity habits = next(board, RecommendHabitPostListActivity.class);
		assertTrue(waitUntil(() -> habits.findViewById(R.id.post_list_lv) != null
				&& rows((AdapterView<?>) habits.findViewById(R.id.post_list_lv)).toString().contains("早睡第一天")));
		final AdapterView<?> list = (AdapterView<?>) habits.findViewById(R.id.post_list_lv);

		tap(list, "赞");
		assertTrue(waitUntil(() -> server("userlist", "type=1&subtype=" + postId).contains("praise@example.com")));
		assertTrue(waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View praisers = list.getAdapter().getView(i, null, list).findViewById(R.id.praise_users_tv);
				if (praisers != null && praisers.getVisibility() == View.VISIBLE) {
					return true;
				}
			}
			return false;
		}));
		tap(list, "赞过的人");
		final UserListActivity users = next(habits, UserListActivity.class);
		assertTrue(waitUntil(() -> rows((AdapterView<?>) users.findViewById(R.id.user_lv)).toString()
				.contains("praise@example.com")));
	}
}
