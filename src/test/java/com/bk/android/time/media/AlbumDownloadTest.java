package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.shown;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.media.MediaTestSupport.clickRow;
import static com.bk.android.time.media.MediaTestSupport.count;
import static com.bk.android.time.media.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.AlbumContentListActivity;
import com.bk.android.time.ui.activiy.AlbumDownloadActivity;
import com.bk.android.time.ui.activiy.AlbumListActivity;
import com.bk.android.time.ui.activiy.AlbumRecommendActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Baby listening: the recommended albums from the server, one group's album list, an album's songs, one played and
 * downloaded (the server serves it with Range), listed in the downloads, and still there, played
 * from the device, after a restart; a downloaded song deleted from the downloads is gone for good.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlbumDownloadTest {

	/** The group's "more" link. */
	private static View moreOf(View group) {
		return ((ViewGroup) ((ViewGroup) group).getChildAt(0)).getChildAt(1);
	}

	@Test
	public void downloadedSongIsListedAndPlaysAfterRestart() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();

		Navigator.openListen(home);
		final AlbumRecommendActivity recommend = next(home, AlbumRecommendActivity.class);
		assertTrue(waitUntil(() -> count(find(recommend.getWindow().getDecorView(), ListView.class)) == 3));
		ListView groups = find(recommend.getWindow().getDecorView(), ListView.class);
		assertTrue(shown(row(find(row(groups, 2), GridView.class), 0), "儿歌精选") != null);
		moreOf(row(groups, 2)).performClick();
		idle();

		final AlbumListActivity albums = next(recommend, AlbumListActivity.class);
		assertTrue(waitUntil(() -> count(find(albums.getWindow().getDecorView(), ListView.class)) == 1));
		clickRow(find(albums.getWindow().getDecorView(), ListView.class), 0);

		final AlbumContentListActivity album = next(albums, AlbumContentListActivity.class);
		assertTrue(waitUntil(() -> count(find(album.getWindow().getDecorView(), ListView.class)) == 2));
		ListView items = find(album.getWindow().getDecorView(), ListView.class);
		assertTrue(shown(row(items, 0), "小星星") != null);
		clickRow(items, 0);
		assertTrue(waitUntil(() -> SimpleAudioPlayerManager.getInstance().isPlaying(null)));
		assertTrue(SimpleAudioPlayerManager.getInstance().getCurrentSource().startsWith("http://127.0.0.1:"));

		assertTrue(waitUntil(() -> TaskInfoDownloadManager.getInstance().isLoaded()));
		row(items, 0).findViewById(R.id.album_item_download_btn).performClick();
		boolean downloaded = waitUntil(() -> {
			DownloadTaskInfo<?> info = TaskInfoDownloadManager.getInstance().getTaskInfo("4");
			return info != null && info.getState() == 4;
		});
		DownloadTaskInfo<?> song = TaskInfoDownloadManager.getInstance().getTaskInfo("4");
		assertTrue(song == null ? "not started" : "state " + song.getState() + ", " + song.getProgress() + "/"
				+ song.getMaxProgress(), downloaded);

		recommend.findViewById(R.id.base_head_right_but_tv).performClick();
		idle();
		final AlbumDownloadActivity downloads = next(recommend, AlbumDownloadActivity.class);
		assertTrue(waitUntil(() -> count(find(downloads.getWindow().getDecorView(), ListView.class)) == 1));
		assertTrue(shown(row(find(downloads.getWindow().getDecorView(), ListView.class), 0), "小星星") != null);

		SimpleAudioPlayerManager.getInstance().stop();
		MediaTestSupport.restartDownloads();
		recommend.findViewById(R.id.base_head_right_but_tv).performClick();
		idle();
		final AlbumDownloadActivity restarted = next(recommend, AlbumDownloadActivity.class);
		assertTrue(waitUntil(() -> count(find(restarted.getWindow().getDecorView(), ListView.class)) == 1));
		ListView saved = find(restarted.getWindow().getDecorView(), ListView.class);
		assertTrue(shown(row(saved, 0), "小星星") != null);
		clickRow(saved, 0);
		assertTrue(waitUntil(() -> SimpleAudioPlayerManager.getInstance().isPlaying(null)));
		File played = new File(SimpleAudioPlayerManager.getInstance().getCurrentSource());
		assertEquals(48 * 1024, played.length());
	}

	@Test
	public void deletedSongLeavesTheDownloads() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openAlbumContent(home, "3", "儿歌");
		final AlbumContentListActivity album = next(home, AlbumContentListActivity.class);
		assertTrue(waitUntil(() -> count(find(album.getWindow().getDecorView(), ListView.class)) == 2
				&& TaskInfoDownloadManager.getInstance().isLoaded()));
		row(find(album.getWindow().getDecorView(), ListView.class), 1).findViewById(R.id.album_item_download_btn)
				.performClick();
		assertTrue(waitUntil(() -> {
			DownloadTaskInfo<?> info = TaskInfoDownloadManager.getInstance().getTaskInfo("5");
			return info != null && info.getState() == 4;
		}));

		Navigator.openAlbumDownload(home);
		final AlbumDownloadActivity downloads = next(home, AlbumDownloadActivity.class);
		final ListView saved = find(downloads.getWindow().getDecorView(), ListView.class);
		assertTrue(waitUntil(() -> count(saved) == 1));
		saved.getOnItemLongClickListener().onItemLongClick(saved, row(saved, 0), 0, 0);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		idle();
		assertEquals(0, count(saved));

		MediaTestSupport.restartDownloads();
		assertTrue(waitUntil(() -> TaskInfoDownloadManager.getInstance().isLoaded()));
		assertNull(TaskInfoDownloadManager.getInstance().getTaskInfo("5"));
	}
}
