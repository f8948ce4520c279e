package com.bk.android.time.habit;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.community.CommunityTestSupport.tap;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.useStubServer;
import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.RealTabHost;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.AlarmSettingActivity;
import com.bk.android.time.ui.activiy.HabitActivity;
import com.bk.android.time.ui.activiy.HabitDaRenActivity;
import com.bk.android.time.ui.activiy.HabitHistoryActivity;
import com.bk.android.time.ui.activiy.HabitListActivity;
import com.bk.android.time.ui.activiy.HabitStatisticsActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostAddActivity;
import com.bk.android.time.ui.activiy.PostContentActivity;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.PostListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A habit from the main screen's first tab: added from the habit list (its day count 0), signed for today from its
 * day grid (not twice, the count then 1), counted in its history, statistics and talents (and not in another habit's), and
 * deleted from my habits.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class HabitHomeTest {

	/** The view in the tree that shows this text, or null. */
	static TextView shown(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void tapRow(final AdapterView<?> list, String text) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shown(list.getChildAt(i), text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void habitAddedSignedCountedAndDeleted() throws Exception {
		useStubServer();
		StubServer.reset();
		signUp("habits@example.com", "secret1");

		// The first tab: no habit yet; its add entry opens the habit list.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View home = main.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(home, main.getString(R.string.home_add_habit)) != null));
		click(shown(home, main.getString(R.string.home_add_habit)));

		// The habit types are tabs; the second one's habits are listed when its tab is tapped.
		final HabitListActivity habits = next(main, HabitListActivity.class);
		final TabWidget tabs = (TabWidget) habits.findViewById(android.R.id.tabs);
		assertTrue(waitUntil(() -> tabs.getTabCount() == 2));
		tabs.getChildTabViewAt(1).performClick();
		assertEquals(1, ((TabHost) habits.findViewById(R.id.view_pager_tab)).getCurrentTab());
		final View list = habits.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(list, "早睡早起") != null));
		tapRow((ListView) shown(list, "早睡早起").getParent().getParent(), "早睡早起");

		final PostListActivity board = next(habits, PostListActivity.class);
		assertTrue(waitUntil(() -> board.findViewById(R.id.habit_join_btn).isShown()));
		board.findViewById(R.id.habit_join_btn).performClick();

		// Joined, the header shows the days and the habit's reminder setting; today's day opens the
		// sign-in post.
		final AdapterView<?> days = (AdapterView<?>) board.findViewById(R.id.habit_day_gv);
		assertTrue(waitUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() == 185));
		// The first tab lists it, with no day signed yet.
		final View joined = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(joined, "早睡早起") != null && shown(joined, "0") != null));
		click(board, R.id.habit_warn_tv);
		assertTrue(next(board, AlarmSettingActivity.class).findViewById(R.id.alarm_time_tv).isShown());
		click(days.getAdapter().getView(184, null, days));
		final PostAddActivity sign = next(board, PostAddActivity.class);
		// Sent without words or a picture, it is refused.
		click(sign, R.id.base_head_right_but_tv);
		assertEquals(sign.getString(R.string.post_add_not_content), lastToast());
		assertFalse(sign.isFinishing());
		((TextView) sign.findViewById(R.id.cotent_tv)).setText("九点就睡着了");
		sign.findViewById(R.id.base_head_right_but_tv).performClick();
		assertTrue(waitUntil(() -> sign.isFinishing()));
		// Today's day then reads signed; tapped again, it says so and opens no editor.
		assertTrue(waitUntil(() -> texts(days.getAdapter().getView(184, null, days)).contains(board.getString(R.string.habit_sign_done))));
		click(days.getAdapter().getView(184, null, days));
		assertEquals(board.getString(R.string.habit_sign_had_and_had_record), lastToast());
		assertNull(shadowOf(board).getNextStartedActivity());
		// The board lists the check-in; its "more" opens the post.
		final AdapterView<?> posts = (AdapterView<?>) board.findViewById(R.id.post_list_lv);
		assertTrue(waitUntil(() -> rows(posts).toString().contains("九点就睡着了")));
		// Its talents list the user, with the praises their posts received: none yet.
		click(shown(board.getWindow().getDecorView(), board.getString(R.string.tag_habit_daren)));
		final HabitDaRenActivity talents = next(board, HabitDaRenActivity.class);
		final String noPraise = talents.getString(R.string.habit_list_habit_rank_desc, 0);
		assertTrue(waitUntil(() -> shown(talents.getWindow().getDecorView(), noPraise) != null));
		tap(posts, board.getString(R.string.btn_text_more));
		assertEquals(PostContentActivity.class.getName(), started(board).getComponent().getClassName());

		// The first tab lists the habit, signed once today.
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View homeAgain = again.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(homeAgain, "早睡早起") != null && shown(homeAgain, "1") != null));

		// Its statistics count the day; its history lists the post.
		click(board, R.id.habit_statistics_tv);
		final HabitStatisticsActivity statistics = next(board, HabitStatisticsActivity.class);
		final String signedOnce = statistics.getString(R.string.habit_sign_statistics_count, 1);
		assertTrue(waitUntil(() -> shown(statistics.getWindow().getDecorView(), signedOnce) != null));
		Navigator.openHabitHistory(board, UserData.getUserId(), "3");
		final HabitHistoryActivity history = next(board, HabitHistoryActivity.class);
		assertTrue(waitUntil(() -> shown(history.getWindow().getDecorView(), "九点就睡着了") != null));

		// Another habit, joined from the list, is not signed by the first one's sign-in.
		tapRow((ListView) shown(list, "亲子阅读").getParent().getParent(), "亲子阅读");
		final PostListActivity reading = next(habits, PostListActivity.class);
		assertTrue(waitUntil(() -> reading.findViewById(R.id.habit_join_btn).isShown()));
		reading.findViewById(R.id.habit_join_btn).performClick();
		final String unsigned = reading.getString(R.string.habit_sign_count, 0);
		assertTrue(waitUntil(() -> shown(reading.getWindow().getDecorView(), unsigned) != null));

		// Deleted from my habits, it leaves the list.
		Navigator.openHabit(board);
		final HabitActivity mine = next(board, HabitActivity.class);
		final View mineView = mine.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(mineView, "早睡早起") != null));
		mine.findViewById(R.id.base_head_right_but_tv).performClick();
		click(shown(mineView, mine.getString(R.string.home_habit_delete)));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		assertTrue(waitUntil(() -> shown(mineView, "早睡早起") == null));
	}
}
