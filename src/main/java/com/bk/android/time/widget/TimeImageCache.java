package com.bk.android.time.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bk.android.time.util.CachePaths;
import com.bk.android.widget.image.BaseImageLoader;

/**
 * The app's image loader and cache. An image is kept under the image cache folder, named by the
 * hash key of its URL; media files (video, audio) under the media cache folder.
 */
public class TimeImageCache extends BaseImageLoader {
	private static TimeImageCache instance;

	public static synchronized TimeImageCache getInstance() {
		if (instance == null) {
			instance = new TimeImageCache();
		}
		return instance;
	}

	public static TimeImageCache cacheDir() {
		return getInstance();
	}

	@Override
	public String cacheVersion() {
		return "1";
	}

	@Override
	public String cachePrefix() {
		// scaled copies are kept in a folder of their own inside the image cache folder
		return CachePaths.getImgCacheDir() + "img";
	}

	@Override
	public String buildPath(String hash, String url) {
		return CachePaths.getImgCacheDir() + hash;
	}

	/** 图片的本地缓存文件路径 */
	public String getImageCacheKey(String url) {
		return buildPath(hashKey(url), url);
	}

	public String getImagePath(String url) {
		return getImageCacheKey(url);
	}

	public String getCachePath(String url) {
		return getImageCacheKey(url);
	}

	public String getCacheImgFile(String url) {
		return getImageCacheKey(url);
	}

	public String getCacheFilePath(String url) {
		return getImageCacheKey(url);
	}

	/** 文件的本地缓存路径，isMedia为true时是媒体文件 */
	public String getFilePath(String url, boolean isMedia) {
		return isMedia ? getMediaCacheKey(url, true) : getImageCacheKey(url);
	}

	/** 媒体文件的本地缓存路径，withExtension时保留URL的扩展名 */
	public String getMediaCacheKey(String url, boolean withExtension) {
		String name = "" + (url != null ? url.hashCode() : 0);
		if (withExtension && !TextUtils.isEmpty(url)) {
			int dot = url.lastIndexOf('.');
			if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
				name += url.substring(dot);
			}
		}
		return CachePaths.getMediaCacheDir() + name;
	}

	/** 同步加载图片 */
	public Bitmap loadBitmap(String url) {
		return loadBitmap(url, 0);
	}

	public Bitmap loadBitmap(String url, int cacheLevel) {
		return loadBitmap(buildKey(hashKey(url), cacheLevel), getImageCacheKey(url), url, cacheLevel);
	}

	public LoadResult loadImage(String url, ImageLoadListener listener, int cacheLevel,
			int imgWidth, int imgHeight, boolean isSyncMode) {
		return loadImageAsync(url, listener, cacheLevel, imgWidth, imgHeight, isSyncMode);
	}

	public void clearMemoryCache() {
		clearCache();
	}

	public void clearMemory() {
		clearCache();
	}
}
