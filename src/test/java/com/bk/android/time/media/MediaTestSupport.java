package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.idle;

import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.bk.android.time.TestScreens;
import com.bk.android.time.model.lightweight.MediaPlaylist;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

/**
 * What the media tests share besides TestScreens: the stand-in server as the app's host, a mounted
 * SD card, a media player that knows every source (10 s long), a restart of the downloads, and the
 * rows of a list.
 */
final class MediaTestSupport {
	private MediaTestSupport() {
	}

	static void useStubServer() throws Exception {
		// not reset: the media tests only read the seeded albums, and other tests' users keep their numbers
		TestScreens.useStubServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// with free space on it: the image cache trims its folder to a share of the free space, so with none
		// it deletes each downloaded image (the user's avatar) as it comes in
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// the player, the playlist and the download manager are process-wide: a test starts as the app does
		SimpleAudioPlayerManager.getInstance().stop();
		MediaPlaylist.getInstance().stopPlaylist();
		restartDownloads();
	}

	/** A restart: the next getInstance() builds a new download manager that reads the saved list. */
	static void restartDownloads() throws Exception {
		Field instance = TaskInfoDownloadManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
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
}
