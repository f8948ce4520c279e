package com.bk.android.time.community;

import static com.bk.android.time.TestScreens.closeScreens;
import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.postOnServer;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.ContentFragment;
import com.bk.android.time.ui.fragment.PostSearchListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The content tab, shown as a pager shows its page, opens at the first category the server lists
 * with that category's tasks; a board's post search page lists nothing until searched, then the
 * board's posts with the word.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContentPostSearchTest {
	/** An app screen holding the page (nothing in the app hosts these pages). */
	public static class Host extends BaseAppActivity {
	}

	@After
	public void close() {
		closeScreens();
	}

	private Host host(Fragment page) {
		Host host = open(Host.class, null);
		host.getSupportFragmentManager().beginTransaction().add(host.getRootId(), page).commit();
		idle();
		return host;
	}

	@Test
	public void theContentTabShowsTheFirstCategorysTasks() throws Exception {
		signedIn("content@example.com");
		ContentFragment tab = new ContentFragment();
		final Host host = host(tab);
		// the pager builds the page when it is placed, then shows it
		tab.isPageDetached();
		tab.onShow();
		// the server's first category (亲子游戏) is not one the tab shows
		assertTrue(waitUntil(() -> texts(host.getWindow().getDecorView()).contains("小兔子乖乖")));
		assertTrue(texts(host.getWindow().getDecorView()).contains("睡前故事"));
	}

	@Test
	public void theSearchPageListsTheBoardsPostsWithTheWord() throws Exception {
		signedIn("search@example.com");
		postOnServer("1", "宝宝第一次走路", "今天迈出了三步");
		postOnServer("1", "南瓜泥辅食", "蒸熟压成泥");
		BoardInfo board = new BoardInfo();
		board.setId("1");
		PostSearchListFragment page = new PostSearchListFragment(board);
		Host host = host(page);
		// nothing is listed before a search
		final AdapterView<?> list = find(host.findViewById(host.getRootId()), AdapterView.class);
		assertTrue(!rows(list).toString().contains("宝宝第一次走路"));

		page.search("走路");
		assertTrue(waitUntil(() -> rows(list).toString().contains("宝宝第一次走路")));
		assertTrue(!rows(list).toString().contains("南瓜泥辅食"));
	}
}
