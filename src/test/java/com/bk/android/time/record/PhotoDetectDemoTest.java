package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.ui.activiy.PhotoDetectDemoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The face-detect demo groups the device's photos by day from a birth date; a new date regroups them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoDetectDemoTest {

	@Before
	public void media() {
		DeviceMedia.install();
	}

	@After
	public void closeScreensAndMedia() {
		TestScreens.closeScreens();
		DeviceMedia.uninstall();
	}

	@Test
	public void photosAreGroupedByDayFromTheBirthDate() throws Exception {
		DeviceMedia.takePhoto("IMG_0301.jpg", 640, 480, new GregorianCalendar(2024, Calendar.MAY, 10, 9, 0).getTimeInMillis());
		DeviceMedia.takePhoto("IMG_0302.jpg", 640, 480, new GregorianCalendar(2024, Calendar.MAY, 12, 9, 0).getTimeInMillis());
		DeviceMedia.scan();

		PhotoDetectDemoActivity demo = open(PhotoDetectDemoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoDetectDemoActivity.class));
		ExpandableListView list = (ExpandableListView) demo.findViewById(R.id.main_expandablelistview);
		assertEquals("two days since 2015-04-01", 2, list.getExpandableListAdapter().getGroupCount());

		type(demo, R.id.birthday_et, "2024-5-11");
		click(demo, R.id.button);
		assertTrue(lastToast().contains("20110921"));

		type(demo, R.id.birthday_et, "20240511");
		click(demo, R.id.button);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("1: 2024年05月12日",
				((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)).getText().toString());
	}
}
