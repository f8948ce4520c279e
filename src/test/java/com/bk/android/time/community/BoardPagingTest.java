package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.ui.activiy.BoardTribeActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.PostListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A board with more posts than one page of its list (10) shows the next page when its list is
 * scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class BoardPagingTest {

	@Test
	public void scrollingToTheEndShowsTheNextPage() throws Exception {
		signedIn("paging@example.com");
		for (int i = 1; i <= 12; i++) {
			postOnServer("1", "第" + i + "帖", "内容" + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(MainActivity.EXTRA_CURRENT_ID, 3);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> shown(main.getWindow().getDecorView(), "部落") != null));
		View tribeEntry = shown(main.getWindow().getDecorView(), "部落");
		while (!tribeEntry.hasOnClickListeners()) {
			tribeEntry = (View) tribeEntry.getParent();
		}
		tribeEntry.performClick();
		final BoardTribeActivity tribe = next(main, BoardTribeActivity.class);
		final AdapterView<?> boards = (AdapterView<?>) tribe.findViewById(R.id.board_lv);
		assertTrue(waitUntil(() -> rows(boards).toString().contains("宝宝成长")));
		tap(boards, "宝宝成长");

		final PostListActivity board = next(tribe, PostListActivity.class);
		assertTrue(waitUntil(() -> board.findViewById(R.id.post_list_lv) != null));
		final AbsListView posts = (AbsListView) board.findViewById(R.id.post_list_lv);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("第3帖")));
		assertFalse(rows(posts).toString().contains("第2帖"));

		posts.smoothScrollToPosition(posts.getCount() - 1);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("第2帖")
				&& rows(posts).toString().contains("第1帖")));
	}
}
