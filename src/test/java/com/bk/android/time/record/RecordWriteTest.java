package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.tapAt;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.record.RecordTestSupport.openEditor;
import static com.bk.android.time.record.RecordTestSupport.signUpWithBaby;
import static com.bk.android.time.record.RecordTestSupport.tap;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.activiy.RecordSelectMilestoneActivity;
import com.bk.android.time.ui.activiy.RecordSelectMilestoneDialogActivity;
import com.bk.android.time.ui.activiy.RecordSelectTimeActivity;
import com.bk.android.time.ui.photo.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A diary record written from the main screen's add button: saved on the phone and uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordWriteTest {

	private RecordEditActivity edit;

	@Before
	public void signedInAtTheEditor() throws Exception {
		useStubServer();
		signUpWithBaby("writer" + System.nanoTime() + "@example.com");
		edit = openEditor();
	}

	@After
	public void closeScreensAndMedia() {
		TestScreens.closeScreens();
		DeviceMedia.uninstall();
	}

	@Test
	public void textRecordWithTimeAndMilestoneIsSavedAndUploaded() throws Exception {
		type(edit, R.id.cotent_tv, "今天宝宝会翻身了");

		click(edit, R.id.date_tv);
		ShadowActivity.IntentForResult timeRequest = shadowOf(edit).getNextStartedActivityForResult();
		RecordSelectTimeActivity time = open(RecordSelectTimeActivity.class, timeRequest.intent);
		click(time, R.id.custom_time_tv);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_dp)).updateDate(2024, Calendar.MAY, 1);
		click(date.findViewById(R.id.dialog_confirm_btn));
		assertTrue(time.isFinishing());
		shadowOf(edit).receiveResult(timeRequest.intent, shadowOf(time).getResultCode(),
				shadowOf(time).getResultIntent());

		click(edit, R.id.milestone_tv);
		ShadowActivity.IntentForResult milestoneRequest = shadowOf(edit).getNextStartedActivityForResult();
		RecordSelectMilestoneDialogActivity milestone = open(RecordSelectMilestoneDialogActivity.class, milestoneRequest.intent);
		final AdapterView<?> pages = (AdapterView<?>) milestone.findViewById(R.id.milestone_group_lv);
		assertTrue(waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0));
		tap(pages, "更多大事记");
		ShadowActivity.IntentForResult moreRequest = shadowOf(milestone).getNextStartedActivityForResult();
		RecordSelectMilestoneActivity all = open(RecordSelectMilestoneActivity.class, moreRequest.intent);
		final AdapterView<?> names = (AdapterView<?>) all.findViewById(R.id.milestone_lv);
		assertTrue(waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() > 0));
		tap(names, "叫妈妈");
		assertTrue(all.isFinishing());
		shadowOf(milestone).receiveResult(moreRequest.intent, shadowOf(all).getResultCode(),
				shadowOf(all).getResultIntent());
		assertTrue(milestone.isFinishing());
		shadowOf(edit).receiveResult(milestoneRequest.intent, shadowOf(milestone).getResultCode(),
				shadowOf(milestone).getResultIntent());
		assertEquals(edit.getString(R.string.record_time_custom_short) + " 2024-05-01",
				((TextView) edit.findViewById(R.id.date_tv)).getText().toString());
		assertEquals("第一次叫妈妈", ((TextView) edit.findViewById(R.id.milestone_tv)).getText().toString());
		click(edit, R.id.base_head_right_but_tv);
		assertEquals(edit.getString(R.string.tip_add_record_in_bg), lastToast());
		assertTrue(edit.isFinishing());

		String bid = UserData.getBabyInfoList();
		RecordInfo local = RecordInfoProvider.getLatestRecord(UserData.getUserId(), bid, null, null);
		assertNotNull("saved on the phone", local);
		assertTrue(local.getMix().contains("今天宝宝会翻身了"));
		assertTrue("uploaded", waitUntil(() -> RecordInfoProvider.getRecordById(local.getId()).isUploaded()));
		String onServer = server("bbrecord", "bid=" + bid);
		assertTrue(onServer, onServer.contains("今天宝宝会翻身了") && onServer.contains("\"th_name\":\"叫妈妈\"")
				&& onServer.contains("\"br_first\":\"1\""));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(Long.parseLong(onServer.replaceAll(".*\"br_time\":(\\d+).*", "$1")));
		assertEquals("the chosen day", 2024 * 10000 + 5 * 100 + 1,
				day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH));
		assertTrue(onServer.contains("\"br_id\":\"" + RecordInfoProvider.getRecordById(local.getId()).getNetId() + "\""));
	}

	@Test
	public void recordWithTwoPhotosUploadsItsFiles() throws Exception {
		DeviceMedia.install();
		String first = DeviceMedia.takePhoto("IMG_0001.jpg", 1200, 1000, System.currentTimeMillis() - 60000);
		String second = DeviceMedia.takePhoto("IMG_0002.jpg", 1000, 1200, System.currentTimeMillis());
		DeviceMedia.scan();
		type(edit, R.id.cotent_tv, "公园里的两张照片");
		click(edit, R.id.add_img_tv);
		ShadowActivity.IntentForResult pickRequest = shadowOf(edit).getNextStartedActivityForResult();
		final PhotoSelectActivity picker = open(PhotoSelectActivity.class, pickRequest.intent);
		assertTrue(waitUntil(() -> picker.findViewById(R.id.gridview) != null));
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridview);
		tapAt(grid, 0);
		tapAt(grid, 1);
		click(picker, R.id.confirm_btn);
		assertTrue(picker.isFinishing());
		shadowOf(edit).receiveResult(pickRequest.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		idle();
		click(edit, R.id.base_head_right_but_tv);
		assertTrue(edit.isFinishing());
		String bid = UserData.getBabyInfoList();
		assertTrue(waitUntil(() -> server("bbrecord", "bid=" + bid).contains("公园里的两张照片")));
		String onServer = server("bbrecord", "bid=" + bid);
		assertTrue(onServer, onServer.contains("\"br_image_c\":2"));
		Matcher urls = Pattern.compile("<img src='(http://[^']+)'").matcher(onServer);
		int files = 0;
		while (urls.find()) {
			HttpURLConnection c = (HttpURLConnection) new URL(urls.group(1)).openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(c.getInputStream().readAllBytes().length > 0);
			files++;
		}
		assertEquals("both photos are files on the server", 2, files);
		RecordInfo local = RecordInfoProvider.getLatestRecord(UserData.getUserId(), bid, null, null);
		assertTrue("the phone's copy names the uploaded files", local.isUploaded() && !local.getMix().contains(first)
				&& !local.getMix().contains(second));
	}

	@Test
	public void emptyRecordIsRefused() throws Exception {
		click(edit, R.id.base_head_right_but_tv);
		assertEquals(edit.getString(R.string.tip_add_record_empty), lastToast());
		assertFalse(edit.isFinishing());
		assertEquals(null, RecordInfoProvider.getLatestRecord(UserData.getUserId(), UserData.getBabyInfoList(), null, null));
	}
}
