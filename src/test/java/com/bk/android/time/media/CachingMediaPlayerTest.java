package com.bk.android.time.media;

import static com.bk.android.time.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bk.android.time.widget.media.CachingMediaPlayer;
import com.bk.android.time.widget.media.PlaybackItem;
import com.bk.android.time.widget.media.PlaybackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The caching player plays a local file through its own path: probed (size and bitrate), loaded
 * from its file by the buffer monitor, played, and reported finished at its end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CachingMediaPlayerTest {

	@Test
	public void playsALocalFileToItsEnd() throws Exception {
		MediaTestSupport.useStubServer();
		final File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
		FileOutputStream out = new FileOutputStream(song);
		out.write(new byte[160000]);
		out.close();
		final List<Byte> states = new ArrayList<Byte>();
		final CachingMediaPlayer player = new CachingMediaPlayer(new PlaybackListener() {
			@Override
			public void onPlayStateChanged(byte state, String src) {
				states.add(state);
			}
		});

		player.play(new PlaybackItem(song.getPath(), 0));
		assertTrue(waitUntil(() -> player.isPlayingUrl(song.getPath())));
		// 160000 bytes in the player's 10 s: 128 kbps
		assertEquals(10, player.getDuration());
		assertTrue(waitUntil(() -> states.contains((byte) 2)));
		assertTrue(states.indexOf((byte) 0) < states.indexOf((byte) 2));
		player.stop();
	}
}
