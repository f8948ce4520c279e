package com.bk.android.time.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.android.assistant.R;

import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.lightweight.MediaPlaylist;
import com.bk.android.time.model.taskDownload.TaskDownloadManager2;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the media tests share: the stand-in server as the app's host, a mounted SD card, a media
 * player that knows every source (10 s long), waiting for worker threads, the activity a screen started, and the
 * lists and rows on a screen.
 */
final class MediaTestSupport {
	private MediaTestSupport() {
	}

	static void useStubServer() throws Exception {
		// not reset: the media tests only read the seeded albums, and other tests' users keep their numbers
		String host = StubServer.start();
		AppPreferences.getInstance().setServerHost(host);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// the player, the playlist and the download manager are process-wide: a test starts as the app does
		SimpleAudioPlayerManager.getInstance().stop();
		MediaPlaylist.getInstance().stopPlaylist();
		restartDownloads();
	}

	/** A restart: the next getInstance() builds a new download manager that reads the saved list. */
	static void restartDownloads() throws Exception {
		Field instance = TaskDownloadManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets main-looper time pass in steps until the condition holds (up to 20 s of real time for the worker threads). */
	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The activity the given one started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first list (or grid) of the given type under a view. */
	static <T extends AbsListView> T list(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = list(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int count(AbsListView list) {
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void clickRow(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** The text of the last toast; the app's toasts carry it in their own layout's text view. */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
	}

	/** Whether some text view under the view shows this text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
