package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.clickText;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.texts;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.record.RecordTestSupport.signUpWithBaby;
import static com.bk.android.time.record.RecordTestSupport.tap;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.BabyPhotoListActivity;
import com.bk.android.time.ui.photo.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The baby's photos: none at first; one picked from the album and uploaded shows under its day. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BabyPhotoListTest {

	@Before
	public void signedIn() throws Exception {
		useStubServer();
		signUpWithBaby("babyphotos" + System.nanoTime() + "@example.com");
		DeviceMedia.install();
	}

	@After
	public void closeScreensAndMedia() {
		TestScreens.closeScreens();
		DeviceMedia.uninstall();
	}

	@Test
	public void aPhotoAddedFromTheAlbumIsListedUnderItsDay() throws Exception {
		DeviceMedia.takePhoto("IMG_0401.jpg", 1200, 1000, new GregorianCalendar(2024, Calendar.MAY, 10, 9, 30).getTimeInMillis());
		DeviceMedia.scan();

		final BabyPhotoListActivity screen = open(BabyPhotoListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BabyPhotoListActivity.class));
		final View content = screen.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(content, "还没有照片").isShown()));

		click(screen, R.id.baby_photo_add_btn);
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
		ShadowActivity.IntentForResult pickRequest = shadowOf(screen).getNextStartedActivityForResult();
		final PhotoSelectActivity picker = open(PhotoSelectActivity.class, pickRequest.intent);
		assertTrue(waitUntil(() -> picker.findViewById(R.id.gridview) != null || picker.findViewById(R.id.dir_lv) != null));
		click(picker, R.id.base_head_right_but_tv);
		tap((AdapterView<?>) picker.findViewById(R.id.dir_lv), "Camera");
		tapAt((AdapterView<?>) picker.findViewById(R.id.gridview), 0);
		click(picker, R.id.confirm_btn);
		shadowOf(screen).receiveResult(pickRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(texts(content).contains("待上传1张"));

		click(screen, R.id.base_head_right_but_tv);
		final AdapterView<?> days = (AdapterView<?>) screen.findViewById(R.id.baby_photo_group_lv);
		assertTrue("the photo under its day", waitUntil(() -> rows(days).size() == 1 && rows(days).get(0).startsWith("2024-05-10")));
		assertTrue(!shown(content, "还没有照片").isShown());
		String bid = UserData.getBabyInfoList();
		assertTrue("its record uploaded", waitUntil(() -> server("bbrecord", "bid=" + bid).contains("/files/")));
	}
}
