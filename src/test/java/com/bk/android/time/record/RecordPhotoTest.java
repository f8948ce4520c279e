package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.started;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.record.RecordTestSupport.signUpWithBaby;
import static com.bk.android.time.record.RecordTestSupport.tap;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordPhotoHomeActivity;
import com.bk.android.time.ui.activiy.RecordPhotoListActivity;
import com.bk.android.time.ui.activiy.WriteTabActivity;
import com.bk.android.time.ui.photo.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Photos in the device's media store: shown by folder, picked and imported as records, one per day. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordPhotoTest {

	@Before
	public void signedIn() throws Exception {
		useStubServer();
		signUpWithBaby("photos" + System.nanoTime() + "@example.com");
		DeviceMedia.install();
	}

	@After
	public void closeScreensAndMedia() {
		TestScreens.closeScreens();
		DeviceMedia.uninstall();
	}

	@Test
	public void photosOfTwoDaysAreImportedAsTwoRecords() throws Exception {
		DeviceMedia.takePhoto("IMG_0101.jpg", 1200, 1000, new GregorianCalendar(2024, Calendar.MAY, 10, 9, 30).getTimeInMillis());
		DeviceMedia.takePhoto("IMG_0102.jpg", 1000, 1200, new GregorianCalendar(2024, Calendar.MAY, 12, 16, 0).getTimeInMillis());
		DeviceMedia.scan();

		MainActivity main = open(MainActivity.class, null);
		Navigator.openWriteTabDefault(main);
		WriteTabActivity write = openNext(main, WriteTabActivity.class);
		click(write, R.id.write_photo_tv);
		ShadowActivity.IntentForResult pickRequest = shadowOf(write).getNextStartedActivityForResult();
		final PhotoSelectActivity picker = open(PhotoSelectActivity.class, pickRequest.intent);
		assertTrue(waitUntil(() -> picker.findViewById(R.id.gridview) != null || picker.findViewById(R.id.dir_lv) != null));
		click(picker, R.id.base_head_right_but_tv);
		final AdapterView<?> folders = (AdapterView<?>) picker.findViewById(R.id.dir_lv);
		assertTrue("the photos show by folder", rows(folders).toString().contains("Camera\n2"));
		tap(folders, "Camera");
		final AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		tapAt(grid, 0);
		tapAt(grid, 1);
		click(picker, R.id.confirm_btn);
		shadowOf(write).receiveResult(pickRequest.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		final String imported = write.getString(R.string.record_import_photo, 2);
		assertTrue(waitUntil(() -> imported.equals(lastToast())));
		assertTrue(write.isFinishing());

		String bid = UserData.getBabyInfoList();
		assertTrue("one record a day, each with its photo uploaded", waitUntil(() -> {
			String onServer = server("bbrecord", "bid=" + bid);
			return onServer.split("\"br_image_c\":1,").length == 3 && onServer.split("/files/").length == 3;
		}));

		Navigator.openRecordPhotoHome(main);
		RecordPhotoHomeActivity photos = openNext(main, RecordPhotoHomeActivity.class);
		final AdapterView<?> months = (AdapterView<?>) photos.findViewById(R.id.photo_home_lv);
		final String all = photos.getString(R.string.record_all_phone) + "\n\n共"
				+ photos.getString(R.string.record_phone_size, 2);
		assertTrue("the baby's photos: all of them, then by month", waitUntil(() -> rows(months).size() == 2
				&& rows(months).get(0).startsWith(all) && rows(months).get(1).contains("共" + photos.getString(R.string.record_phone_size, 2))));
		tapAt(months, 1);
		RecordPhotoListActivity month = openNext(photos, RecordPhotoListActivity.class);
		final ExpandableListView groups = (ExpandableListView) month.findViewById(R.id.group_lv);
		assertTrue("the month's photos by day, newest first", waitUntil(() -> groups.getExpandableListAdapter() != null
				&& groups.getExpandableListAdapter().getGroupCount() == 2
				&& rows(groups).get(0).startsWith("2024-05-12") && rows(groups).get(2).startsWith("2024-05-10")));
	}

	@Test
	public void selectAllInASmallerFolderAddsItsPhotosToThoseOfAnother() throws Exception {
		for (int i = 0; i < 3; i++) {
			DeviceMedia.takePhoto("IMG_015" + i + ".jpg", 1200, 1000, 1715000000000L + i * 1000);
		}
		DeviceMedia.takePhoto("Pictures/Screenshots", "SHOT_0151.jpg", 1200, 1000, 1715100000000L);
		DeviceMedia.scan();

		RecordPhotoHomeActivity home = open(RecordPhotoHomeActivity.class, null);
		click(home, R.id.base_head_right_but_tv);
		ShadowActivity.IntentForResult pickRequest = shadowOf(home).getNextStartedActivityForResult();
		final PhotoSelectActivity picker = open(PhotoSelectActivity.class, pickRequest.intent);
		assertTrue(waitUntil(() -> picker.findViewById(R.id.gridview) != null));
		picker.onBackPressed();
		idle();
		tap((AdapterView<?>) picker.findViewById(R.id.dir_lv), "Camera");
		click(picker, R.id.base_head_right_but_tv);
		picker.onBackPressed();
		idle();
		tap((AdapterView<?>) picker.findViewById(R.id.dir_lv), "Screenshots");
		click(picker, R.id.base_head_right_but_tv);
		click(picker, R.id.confirm_btn);
		assertEquals("the folder's photo joins the 3 picked elsewhere", 4,
				PhotoSelectActivity.extractPaths(shadowOf(picker).getResultIntent()).size());
	}

	@Test
	public void cameraPhotoSurvivesTheWriteScreenBeingRecreated() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		Navigator.openWriteTabDefault(main);
		Intent writeIntent = started(main);
		ActivityController<WriteTabActivity> first = Robolectric.buildActivity(WriteTabActivity.class, writeIntent).setup();
		click(first.get(), R.id.write_camera_tv);
		ShadowActivity.IntentForResult capture = shadowOf(first.get()).getNextStartedActivityForResult();
		String photo = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3});
		out.close();

		Bundle state = new Bundle();
		first.pause().stop().saveInstanceState(state).destroy();
		WriteTabActivity write = Robolectric.buildActivity(WriteTabActivity.class, writeIntent).setup(state).get();
		shadowOf(write).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
		TestScreens.idle();
		Intent effect = started(write);
		assertEquals("the photo goes on to the effect screen", "[" + photo + "]",
				String.valueOf(effect.getStringArrayListExtra("EXTRA_URL")));
	}
}
