package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.BoardTribeActivity;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.PostSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A board opened from the tribe lists its posts from the server, with their times and today's replies;
 * its search finds a post by a word of its content, and says so when it finds none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoardTest {

	@Test
	public void boardListsItsPostsAndSearchFindsOne() throws Exception {
		signedIn("board@example.com");
		postOnServer("1", "宝宝第一次走路", "今天迈出了三步");
		postOnServer("1", "辅食怎么做", "南瓜泥很受欢迎");

		final BoardTribeActivity tribe = Robolectric.buildActivity(BoardTribeActivity.class).setup().get();
		final AdapterView<?> boards = (AdapterView<?>) tribe.findViewById(R.id.board_lv);
		assertTrue(waitUntil(() -> rows(boards).toString().contains("宝宝成长")));
		tap(boards, "宝宝成长");

		final PostListActivity board = next(tribe, PostListActivity.class);
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null));
		final AdapterView<?> posts = (AdapterView<?>) board.findViewById(R.id.post_list_lv);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("宝宝第一次走路")
				&& rows(posts).toString().contains("辅食怎么做")));
		String listed = rows(posts).toString();
		assertTrue(listed, listed.contains("刚刚") || listed.matches("(?s).*\\D[1-9]分钟前.*"));
		assertTrue(waitUntil(() -> shown(board.getWindow().getDecorView(), "今日回复 0") != null));

		tap(posts, board.getString(R.string.forum_search_tip));
		final PostSearchListActivity search = next(board, PostSearchListActivity.class);
		type(search, R.id.search_et, "南瓜");
		click(search, R.id.search_btn);
		assertTrue(waitUntil(() -> search.findViewById(R.id.post_list_lv) != null
				&& rows((AdapterView<?>) search.findViewById(R.id.post_list_lv)).toString().contains("辅食怎么做")));
		String found = rows((AdapterView<?>) search.findViewById(R.id.post_list_lv)).toString();
		assertTrue(found, !found.contains("宝宝第一次走路"));
		assertTrue(waitUntil(() -> shown(search.getWindow().getDecorView(), "共找到1个结果") != null));

		type(search, R.id.search_et, "没有这个词");
		click(search, R.id.search_btn);
		assertTrue(waitUntil(() -> shown(search.getWindow().getDecorView(), "共找到0个结果") != null));
	}
}
