package com.bk.android.time.discover;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static com.bk.android.time.discover.DiscoverTest.listShowing;
import static com.bk.android.time.discover.DiscoverTest.mainOnTab;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.MyFavoriteActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.NewsActivity;
import com.bk.android.time.ui.activiy.NewsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news list opened from the discover tab lists the stand-in's news; a news item opens, is marked
 * as a favourite from its menu and shows in the user's favourites; the menu then shows it kept, and
 * 收藏 there lets it go.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class NewsTest {

	@Test
	public void newsOpensAndIsKeptAsAFavourite() throws Exception {
		signedIn("news@example.com");
		MainActivity main = mainOnTab(3);
		assertTrue("NewsListActivity".equals(DiscoverTest.opened(main,
				main.findViewById(R.id.discover_subject_gl).getRootView(), "资讯")));
		final NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(waitUntil(() -> listShowing(list.getWindow().getDecorView(), "宝宝辅食添加指南") != null));
		tap(listShowing(list.getWindow().getDecorView(), "宝宝辅食添加指南"), "宝宝辅食添加指南");
		final NewsActivity news = next(list, NewsActivity.class);
		assertTrue(!news.isFinishing());

		click(news, R.id.base_head_right_but_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_favorite_tv).performClick();
		assertTrue(waitUntil(() -> server("favoritelist", "").contains("宝宝辅食添加指南")));
		assertTrue(waitUntil(() -> news.getString(R.string.tip_favorites_succeed).equals(lastToast())));

		Navigator.openMyFavorite(news);
		final MyFavoriteActivity favourites = next(news, MyFavoriteActivity.class);
		assertTrue(waitUntil(() -> listShowing(favourites.getWindow().getDecorView(), "宝宝辅食添加指南") != null));

		// The menu shows it kept; 收藏 again lets it go.
		click(news, R.id.base_head_right_but_tv);
		CompoundButton kept = (CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.share_favorite_tv);
		assertTrue(kept.isChecked());
		kept.performClick();
		assertTrue(waitUntil(() -> news.getString(R.string.tip_favorites_cancel_succeed).equals(lastToast())));
		assertTrue(!server("favoritelist", "").contains("宝宝辅食添加指南"));
	}
}
