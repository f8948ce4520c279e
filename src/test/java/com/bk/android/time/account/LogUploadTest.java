package com.bk.android.time.account;

import static com.bk.android.time.TestScreens.click;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.signUp;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.account.AccountTestSupport.useStubServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.ui.activiy.SettingActivity;
import com.bk.android.time.ui.activiy.SubmitLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

/**
 * Log upload from the settings, with a server whose configuration names cloud storage for uploads:
 * the zipped client information reaches the server's storage.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogUploadTest {

	/** The app reads the server's configuration once per process: a new start reads it again. */
	private static void newProcess() throws Exception {
		Field serverTime = ApiClient.class.getDeclaredField("sServerTime");
		serverTime.setAccessible(true);
		serverTime.set(null, null);
	}

	@Before
	public void serverWithCloudStorage() throws Exception {
		useStubServer();
		StubServer.useOss(true);
		newProcess();
	}

	@After
	public void serverWithoutCloudStorage() throws Exception {
		StubServer.useOss(false);
		newProcess();
	}

	@Test
	public void theLogReachesTheServer() throws Exception {
		signUp("logs@example.com", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.setting_submit_log_tv);
		SubmitLogActivity submit = next(settings, SubmitLogActivity.class);
		assertFalse(submit.isFinishing());

		click(submit, R.id.submit_log_btn);
		assertTrue(waitUntil(() -> "提交成功!".equals(lastToast())));
		byte[] zip = StubServer.ossObject("app/upload/userappdata/batabase_" + UserData.getUid());
		assertNotNull(zip);
		String info = null;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				if (e.getName().endsWith("ClientInfo.txt")) {
					info = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		assertTrue(info, info != null && info.contains("x-uid=" + UserData.getUserId() + "\n"));
	}
}
