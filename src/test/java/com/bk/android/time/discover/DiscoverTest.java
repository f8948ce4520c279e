package com.bk.android.time.discover;

import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.community.CommunityTestSupport.signedIn;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.NewsActivity;
import com.bk.android.time.ui.activiy.WorkInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The main screen's discover and recommend tabs show what the stand-in holds (subjects, board
 * groups), and each of their entries opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class DiscoverTest {

	static MainActivity mainOnTab(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(MainActivity.EXTRA_CURRENT_ID, tab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Clicks the view that shows the text, or the nearest one around it that takes clicks; what that started. */
	static Intent clicked(Activity activity, View page, String text) {
		View view = shown(page, text);
		while (view != null && !view.hasOnClickListeners()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		view.performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The screen a click on the text opened (its class's simple name). */
	static String opened(Activity activity, View page, String text) {
		Intent next = clicked(activity, page, text);
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** The list in the tree whose rows show the text, or null. */
	static AdapterView<?> listShowing(View view, String text) {
		if (view instanceof AdapterView && rows((AdapterView<?>) view).toString().contains(text)) {
			return (AdapterView<?>) view;
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = listShowing(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String tapped(Activity activity, String text) {
		tap(listShowing(activity.getWindow().getDecorView(), text), text);
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void subjectsFromTheStandInAndEntriesOpenTheirScreens() throws Exception {
		signedIn("discover@example.com");
		final MainActivity main = mainOnTab(3);
		final AdapterView<?> subjects = (AdapterView<?>) main.findViewById(R.id.discover_subject_gl);
		assertTrue(waitUntil(() -> rows(subjects).toString().contains("萌宝晒照赛")));
		tap(subjects, "萌宝晒照赛");
		assertEquals("PostListActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
				.replaceAll(".*\\.", ""));
		View page = (View) subjects.getParent().getParent();
		String[][] entries = { { "资讯", "NewsListActivity" }, { "听故事", "AlbumRecommendActivity" },
				{ "好习惯", "HabitActivity" }, { "部落", "BoardTribeActivity" }, { "赚金币", "CommonWebActivity" },
				{ "商城", "CommonWebActivity" }, { "照片冲印", "CommonWebActivity" } };
		for (String[] entry : entries) {
			assertEquals(entry[0], entry[1], opened(main, page, entry[0]));
		}
	}

	@Test
	public void recommendTabShowsTheStandInsSubjectsAndBoardGroups() throws Exception {
		signedIn("recommend@example.com");
		final MainActivity main = mainOnTab(2);
		assertTrue(waitUntil(() -> shown(main.getWindow().getDecorView(), "萌宝晒照赛") != null));
		assertTrue(shown(main.getWindow().getDecorView(), "今日推荐") != null);
		assertEquals("SubjectListTaskActivity", tapped(main, "今日推荐"));
		assertEquals("TopicListActivity", tapped(main, "育儿交流"));
		// A board of the group opens its posts; a work's title opens the work.
		assertEquals("PostListActivity", tapped(main, "去年的晒照赛"));
		AdapterView<?> items = listShowing(main.getWindow().getDecorView(), "我家宝贝的画");
		int row = 0;
		while (!rows(items).get(row).contains("我家宝贝的画")) {
			row++;
		}
		View work = items.getAdapter().getView(row, null, items);
		assertEquals(WorkInfoActivity.class.getName(), clicked(main, work, "我家宝贝的画").getComponent().getClassName());
		// A news item opens its page, which stays; 每日一读 opens the tip's page.
		tap(listShowing(main.getWindow().getDecorView(), "宝宝辅食添加指南"), "宝宝辅食添加指南");
		assertFalse(next(main, NewsActivity.class).isFinishing());
		String[][] entries = { { "贝币", "IntegrationRulesActivity" }, { "宝宝听听", "AlbumRecommendActivity" },
				{ "资讯", "NewsListActivity" }, { "每日一读", "CommonWebActivity" } };
		for (String[] entry : entries) {
			assertEquals(entry[0], entry[1], opened(main, main.getWindow().getDecorView(), entry[0]));
		}
	}
}
