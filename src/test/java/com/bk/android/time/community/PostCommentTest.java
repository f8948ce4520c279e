package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.openBoard;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.PostContentActivity;
import com.bk.android.time.ui.activiy.PostListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A post opened from its board: a sent comment shows under it and reaches the server; an empty one
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PostCommentTest {
	private String postId;
	private PostContentActivity post;

	@Before
	public void openPost() throws Exception {
		signedIn("comment@example.com");
		postId = postOnServer("1", "宝宝第一次走路", "今天迈出了三步");
		final PostListActivity board = openBoard("1");
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null && rows(
				(AdapterView<?>) board.findViewById(R.id.post_list_lv)).toString().contains("宝宝第一次走路")));
		tap((AdapterView<?>) board.findViewById(R.id.post_list_lv), "宝宝第一次走路");
		post = next(board, PostContentActivity.class);
		assertTrue(waitUntil(() -> post.findViewById(R.id.send_btn) != null && post.findViewById(R.id.send_btn).isShown()));
	}

	@Test
	public void sentCommentShowsAndReachesTheServer() throws Exception {
		type(post, R.id.html_tv, "宝宝真棒，继续加油");
		click(post, R.id.send_btn);
		final AdapterView<?> comments = (AdapterView<?>) post.findViewById(R.id.post_content_lv);
		assertTrue(waitUntil(() -> rows(comments).toString().contains("宝宝真棒，继续加油")));
		assertTrue(server("postdetail", "pid=" + postId).contains("宝宝真棒，继续加油"));
		String shown = rows(comments).toString();
		assertFalse(shown, shown.matches("(?s).*\\d{3,}分钟前.*"));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		type(post, R.id.html_tv, "");
		click(post, R.id.send_btn);
		idle();
		assertEquals(post.getString(R.string.post_add_not_content), lastToast());
		assertFalse(server("postdetail", "pid=" + postId).contains("pc_content"));
	}
}
