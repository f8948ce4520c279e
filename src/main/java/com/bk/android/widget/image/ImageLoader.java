package com.bk.android.widget.image;

import android.graphics.Bitmap;

import com.bk.android.util.BitmapUtil;

/**
 * What an image task needs from its loader: keys and paths, decoding, download, and start/end
 * callbacks.
 */
public interface ImageLoader {
	public Bitmap loadBitmap(String cacheKey, String sourceCachePath, String sourceUrl, int scaleLevel);

	public void onTaskStart(ImageTask task);

	public void onTaskEnd(ImageTask task, Bitmap image);

	public void onNetworkLoaded(String cacheId, String savePath, String loadPath, int cacheLevel,
			BitmapUtil.ProgressCallback progressCallback);

	public String getMinUrl(String sourceUrl);

	public String buildKey(String cacheKey, int cacheLevel);

	public String hashKey(String url);

	public Bitmap getMemoryBitmap(String cacheKey);

	/**
	 * @return 本地文件路径：hash为URL的hash key
	 */
	public String buildPath(String hash, String url);
}
