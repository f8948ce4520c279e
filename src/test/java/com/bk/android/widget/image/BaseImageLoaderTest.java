package com.bk.android.widget.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.bk.android.data.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A screen asks the loader for a local picture; the picture is decoded on a worker thread and
 * handed to the screen's listener on the main thread, then served from memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseImageLoaderTest {

	static class Loader extends BaseImageLoader {
		@Override
		public String cacheVersion() {
			return "1";
		}

		@Override
		public String cachePrefix() {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").getPath();
		}

		@Override
		public String buildPath(String hashKey, String sourceUrl) {
			return new File(RuntimeEnvironment.getApplication().getCacheDir(), "net/" + hashKey).getPath();
		}
	}

	@Test
	public void localPictureReachesListenerThenComesFromMemory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String url = "file://" + picture.getPath();

		final Bitmap[] loaded = new Bitmap[1];
		Loader loader = new Loader();
		loader.loadImageAsync(url, new BaseImageLoader.ImageLoadListener() {
			@Override
			public void imageLoaded(Bitmap loadedImage, String savePath, String loadPath) {
				loaded[0] = loadedImage;
			}

			@Override
			public void onDownloadProgress(String cacheKey, long processedBytes, long totalBytes) {
			}
		}, 0);
		for (int i = 0; i < 300 && loaded[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(loaded[0]);

		BaseImageLoader.LoadResult again = loader.loadImageAsync(url, null, 0);
		assertNotNull(again.bitmap);
		assertEquals(loaded[0].getWidth(), again.width);
	}
}
