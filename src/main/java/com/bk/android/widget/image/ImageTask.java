package com.bk.android.widget.image;

import android.graphics.Bitmap;

import com.bk.android.app.BaseApp;
import com.bk.android.util.BitmapUtil;

import org.apache.http.impl.client.DefaultHttpClient;

import java.util.ArrayList;

/**
 * 一张图片的加载任务（按缓存key登记在加载器中）：网络图片先下载，再解码，结果在主线程通知所有监听器
 */
public class ImageTask implements Runnable, BitmapUtil.ProgressCallback {
	private final ImageLoader loader;
	private final String sourceUrl;
	private final int cacheLevel;
	private final String cacheKey;
	private final String savePath;
	private final ArrayList<BaseImageLoader.ImageLoadListener> listeners = new ArrayList<BaseImageLoader.ImageLoadListener>();
	private boolean local;
	private volatile boolean cancelled;
	private volatile boolean destroyed;
	private DefaultHttpClient client;

	public ImageTask(String sourceUrl, int cacheLevel, ImageLoader loader) {
		this.loader = loader;
		this.sourceUrl = sourceUrl;
		this.cacheLevel = cacheLevel;
		this.cacheKey = loader.buildKey(loader.hashKey(sourceUrl), cacheLevel);
		this.savePath = loader.buildPath(loader.hashKey(sourceUrl), sourceUrl);
	}

	/**
	 * 重新执行的副本（带上原任务的监听器）
	 */
	public ImageTask(ImageTask task) {
		this(task, true);
	}

	/**
	 * @param takeListeners 是否带上原任务的监听器
	 */
	public ImageTask(ImageTask task, boolean takeListeners) {
		this(task.sourceUrl, task.cacheLevel, task.loader);
		if (takeListeners) {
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

	/**
	 * 标记为本地任务（图片已在本地，不需下载）
	 */
	public void markLocal() {
		local = true;
	}

	public boolean isLocal() {
		return local;
	}

	public void addListener(BaseImageLoader.ImageLoadListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	/**
	 * 取消下载（断开连接）；仍登记在加载器中的任务结束后会重新执行
	 */
	public void cancel() {
		cancelled = true;
		DefaultHttpClient c = client;
		if (c != null) {
			try {
				c.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 作废排队中的任务（已由副本代替），执行时直接返回
	 */
	public void destroy() {
		destroyed = true;
		cancel();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void onClientReady(DefaultHttpClient client) {
		this.client = client;
	}

	@Override
	public void onProgress(final String remotePath, final long progress, final long totalSize) {
		BaseApp.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (BaseImageLoader.ImageLoadListener listener : getListeners()) {
					listener.onDownloadProgress(sourceUrl, progress, totalSize);
				}
			}
		});
	}

	private ArrayList<BaseImageLoader.ImageLoadListener> getListeners() {
		synchronized (listeners) {
			return new ArrayList<BaseImageLoader.ImageLoadListener>(listeners);
		}
	}

	@Override
	public void run() {
		if (destroyed) {
			return;
		}
		loader.onTaskStart(this);
		Bitmap bitmap = null;
		try {
			if (!local) {
				loader.onNetworkLoaded(cacheKey, savePath, sourceUrl, cacheLevel, this);
			}
			if (!cancelled) {
				bitmap = loader.loadBitmap(cacheKey, savePath, sourceUrl, cacheLevel);
			}
		} finally {
			loader.onTaskEnd(this, bitmap);
		}
		if (!cancelled) {
			final Bitmap result = bitmap;
			BaseApp.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					for (BaseImageLoader.ImageLoadListener listener : getListeners()) {
						listener.imageLoaded(result, sourceUrl, cacheKey);
					}
				}
			});
		}
	}
}
