package com.bk.android.time.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.TestScreens;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.ui.activiy.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The update check the main screen starts, against the stand-in server's "upgrade".
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	static String host;

	@Before
	public void startServer() throws Exception {
		host = TestScreens.useStubServer();
	}

	@After
	public void clearUpdate() throws Exception {
		StubServer.registerUpdate(0, null, null, false, null);
		UpdateHelper.cachedClientInfo = null;
	}

	/** Nothing newer: no dialog. A registered update: its notes; "later" with no-ask is remembered. */
	@Test
	public void dialogShowsNotesAndLaterIsRemembered() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull("no dialog without a newer version", awaitDialog());

		StubServer.registerUpdate(999999, "9.9.9", "修复若干问题", false, apk());
		Robolectric.buildActivity(MainActivity.class).setup();
		UpdateActivity dialog = awaitDialog();
		assertNotNull("update dialog", dialog);
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.no_ask_cb)).setChecked(true);
		dialog.findViewById(R.id.dialog_update_later).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("9.9.9", AppPreferences.getInstance().getUpdateShownText());

		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull("a version put off is not offered again", awaitDialog());
	}

	/** A forced update has no "later"; updating downloads it in the dialog and ends at installing it. */
	@Test
	public void forcedUpdateDownloadsToInstall() throws Exception {
		StubServer.registerUpdate(999999, "9.9.9", "必须更新", true, apk());
		Robolectric.buildActivity(MainActivity.class).setup();
		UpdateActivity dialog = awaitDialog();
		assertNotNull("update dialog", dialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_later).getVisibility());

		dialog.findViewById(R.id.dialog_update_now).performClick();
		assertNotNull("download progress in the dialog", dialog.findViewById(R.id.update_pb));
		// When the file is in, the dialog offers the update again; this time it installs.
		for (int i = 0; i < 400 && dialog.findViewById(R.id.dialog_update_now) == null; i++) {
			idle();
		}
		dialog.findViewById(R.id.dialog_update_now).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("install started", install);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** A version put off with "don't ask again" is still offered, without "later", once it is forced. */
	@Test
	public void forcedUpdateCannotBePutOff() throws Exception {
		StubServer.registerUpdate(999999, "9.9.9", "修复若干问题", false, apk());
		Robolectric.buildActivity(MainActivity.class).setup();
		UpdateActivity dialog = awaitDialog();
		((CheckBox) dialog.findViewById(R.id.no_ask_cb)).setChecked(true);
		dialog.findViewById(R.id.dialog_update_later).performClick();

		StubServer.registerUpdate(999999, "9.9.9", "必须更新", true, apk());
		UpdateHelper.cachedClientInfo = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		dialog = awaitDialog();
		assertNotNull("a forced update is offered again", dialog);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_later).getVisibility());
	}

	/** The app's own resource package stands in for a newer APK. */
	private static byte[] apk() throws Exception {
		return Files.readAllBytes(new File("target/resources.ap_").toPath());
	}

	/** Waits for the check to end; the update dialog it opened, or null. */
	private static UpdateActivity awaitDialog() throws Exception {
		for (int i = 0; i < 400; i++) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
			}
			if (UpdateHelper.callbackGroup == null && next == null && i > 4) {
				return null;
			}
		}
		return null;
	}

	private static void idle() throws Exception {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
