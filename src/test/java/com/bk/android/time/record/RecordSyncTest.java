package com.bk.android.time.record;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.open;
import static com.bk.android.time.TestScreens.openNext;
import static com.bk.android.time.TestScreens.rows;
import static com.bk.android.time.TestScreens.server;
import static com.bk.android.time.TestScreens.serverAs;
import static com.bk.android.time.TestScreens.type;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.record.RecordTestSupport.form;
import static com.bk.android.time.record.RecordTestSupport.openEditor;
import static com.bk.android.time.record.RecordTestSupport.signUpWithBaby;
import static com.bk.android.time.record.RecordTestSupport.useStubServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.record.RecordLsitModel;
import com.bk.android.time.ui.activiy.MainActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RecordEditActivity;
import com.bk.android.time.ui.activiy.RecordUploadListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Records another family member wrote come in by sync; the upload list shows what is not uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordSyncTest {

	private String uid;
	private String bid;

	@Before
	public void signedIn() throws Exception {
		useStubServer();
		// as the app does in the background: the previous test's baby page left its list model
		RecordLsitModel.clearInstances();
		uid = signUpWithBaby("sync" + System.nanoTime() + "@example.com");
		bid = UserData.getBabyInfoList();
	}

	@After
	public void closeScreens() {
		TestScreens.closeScreens();
	}

	@Test
	public void familyMembersRecordComesInBySyncAndShowsInTheTimeline() throws Exception {
		String code = BabyInfoManager.getInstance().getBabyInfo(uid, bid).getInviteCode();
		String grandma = serverAs("000000", "register", "email=grandma" + System.nanoTime()
				+ "@example.com&password=secret1&name=" + form("奶奶")).replaceAll(".*\"uid\":\"?(\\d+).*", "$1");
		serverAs(grandma, "joinbabyfamily", "code=" + code);
		String answer = serverAs(grandma, "addbbrecord", "bid=" + bid + "&mix="
				+ form("<p class='content'>奶奶带宝宝晒太阳</p>"));
		assertTrue(answer, answer.contains("\"code\":\"200\""));

		// the user comes to the main screen; the app syncs a few seconds after its start
		MainActivity main = open(MainActivity.class, null);
		assertTrue("synced a few seconds after the start", waitUntil(() -> {
			RecordInfo latest = RecordInfoProvider.getLatestRecord(uid, bid, null, null);
			return latest != null && latest.getMix().contains("奶奶带宝宝晒太阳");
		}));
		assertEquals(grandma, RecordInfoProvider.getLatestRecord(uid, bid, null, null).getAuthorUid());
		Intent intent = Navigator.buildMainIntent(main);
		intent.putExtra(MainActivity.EXTRA_CURRENT_ID, 1);
		MainActivity timeline = open(MainActivity.class, intent);
		final AdapterView<?> list = (AdapterView<?>) timeline.findViewById(R.id.record_lv);
		assertTrue(waitUntil(() -> rows(list).toString().contains("奶奶带宝宝晒太阳")));
	}

	@Test
	public void recordWrittenOfflineWaitsInTheUploadListAndUploadsOnRetry() throws Exception {
		String host = AppPreferences.getInstance().getServerHost();
		AppPreferences.getInstance().setServerHost("http://127.0.0.1:9/");
		RecordEditActivity edit = openEditor();
		type(edit, R.id.cotent_tv, "断网时写的记录");
		click(edit, R.id.base_head_right_but_tv);
		final RecordInfo local = RecordInfoProvider.getLatestRecord(uid, bid, null, null);
		assertTrue("the upload fails", waitUntil(() -> RecordInfoProvider.getUploadState(local.getId()) == -2));

		// A resend that reaches the data service while the failed upload's task is still ending gets that
		// upload's answer, and the row stays waiting; opening the list again resends it, as the app does.
		Activity from = open(Activity.class, null);
		final String failed = from.getString(R.string.tag_record_upload_fail);
		AdapterView<?> list = null;
		for (int opening = 0; opening < 3 && !shows(list, failed); opening++) {
			final AdapterView<?> rows = list = openUploadList(from);
			waitUntil(() -> shows(rows, failed));
		}
		assertTrue(rows(list) + " state " + RecordInfoProvider.getUploadState(local.getId()), shows(list, failed));

		// back online, the user taps the failed row's tip (again, while the list's own resend is still failing);
		// a tap that meets the ending upload gets its answer and the row waits, so the list is opened again
		AppPreferences.getInstance().setServerHost(host);
		for (int opening = 0; opening < 3 && !(uploaded() && RecordInfoProvider.getRecordById(local.getId()).isUploaded()); opening++) {
			final AdapterView<?> rows = opening == 0 ? list : openUploadList(from);
			waitUntil(() -> {
				if (RecordInfoProvider.getUploadState(local.getId()) == -2) {
					click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.upload_tip_tv));
				}
				return uploaded();
			});
		}
		assertTrue(uploaded());
		assertTrue(waitUntil(() -> RecordInfoProvider.getRecordById(local.getId()).isUploaded()));
	}

	/** The upload list, opened as the app opens it: opening resends the waiting and failed records. */
	private static AdapterView<?> openUploadList(Activity from) {
		Navigator.openRecordUploadList(from);
		return (AdapterView<?>) openNext(from, RecordUploadListActivity.class).findViewById(R.id.upload_lv);
	}

	private static boolean shows(AdapterView<?> list, String state) {
		return list != null && rows(list).toString().contains("断网时写的记录") && rows(list).toString().contains(state);
	}

	private boolean uploaded() throws Exception {
		return server("bbrecord", "bid=" + bid).contains("断网时写的记录");
	}
}
