package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.PostListActivity;
import com.bk.android.time.ui.activiy.RankPopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A score board: a post scored from the board's list shows its average score and raters there and in
 * the board's ranking, then its place on the board; the new-post tile offers no score; a board whose contest is over offers no
 * posting.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RankTest {

	private static PostListActivity openBoard(String id) throws Exception {
		final PostListActivity board = CommunityTestSupport.openBoard(id);
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null && rows((AdapterView<?>) board
				.findViewById(R.id.post_list_lv)).toString().contains(board.getString(R.string.grade_rank_champion))));
		return board;
	}

	@Test
	public void scoredPostShowsInTheRanking() throws Exception {
		signedIn("rank@example.com");
		final PostListActivity before = openBoard("5");
		View tile = (View) shown((View) before.<AdapterView<?>>findViewById(R.id.post_list_lv).getAdapter().getView(1, null, null),
				before.getString(R.string.tag_post_add)).getParent();
		assertEquals("the new-post tile offers no score", View.GONE, ((View) tile.findViewById(R.id.add_score_btn).getParent()).getVisibility());
		postOnServer("5", "宝宝的笑脸", "笑得眼睛都没了");
		final PostListActivity board = openBoard("5");
		final AdapterView<?> posts = (AdapterView<?>) board.findViewById(R.id.post_list_lv);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("宝宝的笑脸")));

		tap(posts, board.getString(R.string.topic_score_add));
		ShadowDialog.getLatestDialog().findViewById(R.id.grade_submit_btn).performClick();
		assertTrue(waitUntil(() -> server("ranklist", "type=5&scope=1").contains("笑得眼睛都没了")));
		// the row updates when the app has the score's answer, after the server
		assertTrue(rows(posts).toString(), waitUntil(() -> rows(posts).toString().contains("宝宝的笑脸\n满0人打分后排名\n80.0\n1人打分")));

		tap(posts, board.getString(R.string.grade_rank_champion));
		final RankPopActivity rank = next(board, RankPopActivity.class);
		assertTrue(waitUntil(() -> rows((AdapterView<?>) rank.findViewById(R.id.rank_lv)).toString()
				.contains("rank@example.com")));
		assertTrue("the average score and the raters", rows((AdapterView<?>) rank.findViewById(R.id.rank_lv)).toString()
				.contains("rank@example.com\n80.0\n1人打分"));
		// Opened again, the board shows the post's place.
		final AdapterView<?> again = (AdapterView<?>) openBoard("5").findViewById(R.id.post_list_lv);
		assertTrue(rows(again).toString(), waitUntil(() -> rows(again).toString().contains("宝宝的笑脸\n第1名\n80.0\n1人打分")));
	}

	@Test
	public void finishedContestOffersNoPosting() throws Exception {
		signedIn("late@example.com");
		PostListActivity board = openBoard("6");
		idle();
		assertFalse(board.findViewById(R.id.base_head_right_but_tv).isShown());
	}
}
