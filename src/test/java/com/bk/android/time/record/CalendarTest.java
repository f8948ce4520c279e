package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.closeScreens;
import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.CalendarActivity;
import com.bk.android.time.ui.fragment.CalendarFragment;
import com.bk.android.time.ui.widget.DrawerRelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * The records calendar: the screen's month button opens the month calendar at today's month and
 * its arrows turn the month; the calendar page shows today's date and its picker folds the
 * calendar in and out, and opening it again turns back to today's month.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CalendarTest {
	@After
	public void close() {
		closeScreens();
	}

	@Test
	public void theMonthButtonOpensTodaysMonthAndTheArrowsTurnIt() throws Exception {
		useStubServer();
		signUp("calendar@example.com", "secret1");
		CalendarActivity screen = open(CalendarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
		View decor = screen.getWindow().getDecorView();
		assertNotNull(find(decor, ListView.class));
		// the title bar's month calendar button (its icon)
		click(screen, R.id.base_head_right_but_tv);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewPager months = find(popup.getContentView(), ViewPager.class);
		assertEquals(120, months.getCurrentItem());
		click(decor.findViewById(R.id.prevButton));
		assertEquals(119, months.getCurrentItem());
	}

	@Test
	public void thePageOpensAtTodaysMonthAndFoldsTheCalendarAway() throws Exception {
		useStubServer();
		signUp("calendar-page@example.com", "secret1");
		FragmentActivity host = open(FragmentActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CalendarFragment()).commit();
		idle();

		ViewPager months = (ViewPager) host.findViewById(R.id.calendar_pager);
		assertEquals(View.VISIBLE, months.getVisibility());
		// the months run from ten years back: today's is the 121st
		assertEquals(120, months.getCurrentItem());
		// picking today folds the calendar away after a moment, leaving the records list
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, months.getVisibility());
		assertNotNull(find(host.findViewById(R.id.layout_calendar), ListView.class));
		// opening the calendar again turns it back to today's month
		months.setCurrentItem(119);
		((DrawerRelativeLayout) host.findViewById(R.id.layout_calendar)).expand();
		idle();
		assertEquals(120, months.getCurrentItem());
	}
}
