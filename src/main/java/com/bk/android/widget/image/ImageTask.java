package com.bk.android.widget.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import java.util.ArrayList;

/**
 * Loads one image at one cache level: downloads it when it is a network image not yet on disk,
 * decodes it, and hands the bitmap to its listeners on the main thread. A cancelled task tells no
 * listener; the loader starts a copy that keeps them.
 */
public class ImageTask implements Runnable, BitmapUtil.ProgressCallback {
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final BaseImageLoader loader;
	private final String sourceUrl;
	private final int cacheLevel;
	private final String cacheKey;
	private final String savePath;
	private final ArrayList<BaseImageLoader.ImageLoadListener> listeners = new ArrayList<BaseImageLoader.ImageLoadListener>();
	private boolean local;
	private volatile boolean cancelled;
	private volatile boolean destroyed;

	public ImageTask(String sourceUrl, int cacheLevel, BaseImageLoader loader) {
		this.loader = loader;
		this.sourceUrl = sourceUrl;
		this.cacheLevel = cacheLevel;
		String hash = loader.hashKey(sourceUrl);
		this.cacheKey = loader.buildKey(hash, cacheLevel);
		this.savePath = loader.buildPath(hash, sourceUrl);
	}

	/** 重新开始的任务，保留原任务的监听者 */
	public ImageTask(ImageTask task) {
		this(task, true);
	}

	public ImageTask(ImageTask task, boolean keepListeners) {
		this(task.sourceUrl, task.cacheLevel, task.loader);
		if (keepListeners) {
			synchronized (task.listeners) {
				listeners.addAll(task.listeners);
			}
		}
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public int getCacheLevel() {
		return cacheLevel;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public String getSavePath() {
		return savePath;
	}

	public void markLocal() {
		local = true;
	}

	public boolean isLocal() {
		return local;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	/** 丢弃：不再运行，也不通知监听者 */
	public void destroy() {
		destroyed = true;
		cancelled = true;
	}

	public void addListener(BaseImageLoader.ImageLoadListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void run() {
		if (destroyed) {
			return;
		}
		loader.onTaskStart(this);
		Bitmap bitmap = null;
		if (!local && sourceUrl.startsWith("http") && !FileUtil.sdcardFileExists(savePath)) {
			loader.onNetworkLoaded(cacheKey, savePath, sourceUrl, cacheLevel, this);
		}
		if (!cancelled) {
			bitmap = loader.loadBitmap(cacheKey, savePath, sourceUrl, cacheLevel);
		}
		loader.onTaskEnd(this, bitmap);
		if (!cancelled) {
			final Bitmap result = bitmap;
			for (final BaseImageLoader.ImageLoadListener listener : snapshot()) {
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						listener.imageLoaded(result, sourceUrl, savePath);
					}
				});
			}
		}
	}

	@Override
	public void onProgress(String remotePath, final long progress, final long totalSize) {
		for (final BaseImageLoader.ImageLoadListener listener : snapshot()) {
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadProgress(cacheKey, progress, totalSize);
				}
			});
		}
	}

	private ArrayList<BaseImageLoader.ImageLoadListener> snapshot() {
		synchronized (listeners) {
			return new ArrayList<BaseImageLoader.ImageLoadListener>(listeners);
		}
	}
}
