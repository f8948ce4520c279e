package com.bk.android.widget.image;

import android.graphics.Bitmap;

import com.bk.android.util.BitmapUtil;

/**
 * 图片加载器：{@link ImageTask}通过它下载、解码图片并报告任务开始与结束
 */
public interface ImageLoader {
	/**
	 * 从本地（已下载的文件或URI）加载位图
	 */
	Bitmap loadBitmap(String cacheKey, String sourceCachePath, String sourceUrl, int scaleLevel);

	/**
	 * 从网络下载图片到savePath
	 */
	void onNetworkLoaded(String cacheId, String savePath, String loadPath, int cacheLevel,
			BitmapUtil.ProgressCallback progressCallback);

	void onTaskStart(ImageTask task);

	void onTaskEnd(ImageTask task, Bitmap image);

	/**
	 * 网络图片下载后的本地路径；hashKey与sourceUrl都为空串时返回下载目录
	 */
	String buildPath(String hashKey, String sourceUrl);

	String getMinUrl(String sourceUrl);

	String buildKey(String cacheKey, int cacheLevel);

	String hashKey(String url);

	Bitmap getMemoryBitmap(String cacheKey);
}
