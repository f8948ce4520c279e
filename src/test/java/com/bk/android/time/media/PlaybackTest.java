package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.find;
import static com.bk.android.time.TestScreens.idle;
import static com.bk.android.time.TestScreens.lastToast;
import static com.bk.android.time.TestScreens.next;
import static com.bk.android.time.TestScreens.waitUntil;
import static com.bk.android.time.media.MediaTestSupport.clickRow;
import static com.bk.android.time.media.MediaTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.activiy.AlbumContentListActivity;
import com.bk.android.time.ui.activiy.AlbumListActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.VideoPlayerActivity;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/**
 * Playback: a video plays, pauses, resumes and shows its progress; an album song plays with its
 * progress bar moving, the listen screens' playback bar names it, and closing the bar stops it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = PlaybackTest.PreparedVideoView.class)
public class PlaybackTest {

	/** VideoView as it is once its media is prepared: it can pause (the shadow says so only after start). */
	@Implements(VideoView.class)
	public static class PreparedVideoView extends ShadowVideoView {
		@Implementation
		protected boolean canPause() {
			return true;
		}
	}

	@Test
	public void videoPlaysPausesAndShowsProgress() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openVideoPlayer(home, "/sdcard/DCIM/baby.mp4", null, 640, 480);
		VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		ShadowVideoView shadow = (ShadowVideoView) shadowOf(video);
		assertEquals("file:///sdcard/DCIM/baby.mp4", shadow.getVideoURIString());

		shadow.setDuration(65000);
		shadow.getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		video.seekTo(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("00:03", ((TextView) player.findViewById(R.id.video_tools_cur_time_tv)).getText().toString());
		assertEquals("01:05", ((TextView) player.findViewById(R.id.video_tools_max_time_tv)).getText().toString());

		player.findViewById(R.id.video_tools_lay).performClick();
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_view_pause).getVisibility());
		player.findViewById(R.id.video_view_pause).performClick();
		assertTrue(video.isPlaying());

		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void videoThatCannotPlaySaysSo() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openVideoPlayer(home, "/sdcard/DCIM/broken.mp4", null, 0, 0);
		VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
		ShadowVideoView shadow = (ShadowVideoView) shadowOf((VideoView) player.findViewById(R.id.video_view));
		shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(player.getString(R.string.audio_err_tip), lastToast());
		assertFalse(player.isFinishing());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_view_pause).getVisibility());
	}

	@Test
	public void albumSongShowsProgressAndTheBarStopsIt() throws Exception {
		MediaTestSupport.useStubServer();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openAlbumList(home, "3");
		final AlbumListActivity albums = next(home, AlbumListActivity.class);
		assertTrue(waitUntil(() -> count(find(albums.getWindow().getDecorView(), ListView.class)) == 1));
		final View bar = albums.findViewById(R.id.background_audio_view);
		assertEquals(View.GONE, bar.getVisibility());
		clickRow(find(albums.getWindow().getDecorView(), ListView.class), 0);

		final AlbumContentListActivity album = next(albums, AlbumContentListActivity.class);
		assertTrue(waitUntil(() -> count(find(album.getWindow().getDecorView(), ListView.class)) == 2));
		clickRow(find(album.getWindow().getDecorView(), ListView.class), 1);
		assertTrue(waitUntil(() -> SimpleAudioPlayerManager.getInstance().isPlaying(null)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		ProgressBar progress = (ProgressBar) album.findViewById(R.id.audio_progress_bar);
		assertEquals(10000, progress.getMax());
		assertTrue(progress.getProgress() >= 2000);

		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("正在播放:两只老虎", ((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString());
		((ViewGroup) bar).getChildAt(1).performClick();
		idle();
		assertFalse(SimpleAudioPlayerManager.getInstance().isPlaying(null));
		assertEquals(View.GONE, bar.getVisibility());
	}
}
