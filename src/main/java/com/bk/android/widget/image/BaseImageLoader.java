/*
 * Loads bitmaps for image URLs and local URIs through a memory cache with two tiers, a disk file
 * cache and background executors. loadImageAsync answers at once from memory when it can,
 * otherwise from scaled or "min" variants already in memory, or with the size alone; apart from an
 * exact memory hit, it always queues a LoadTask that later routes an ImageTask to the local or
 * network executor through dispatchTask. decodeSource reads downloaded or local files and puts
 * each result into memory through cacheBitmap. When a new bitmap would pass computeMemoryLimit,
 * cacheBitmap demotes the oldest strong entries to weak references. The strongCache monitor guards
 * strongCache, lruList, weakCache and totalCacheSize, while lock guards tasks and pendingTasks.
 */
package com.bk.android.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bk.android.app.BaseApp;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.HashCodeCache;
import com.bk.android.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class BaseImageLoader implements ImageLoader {
	/**
	 * Runs the LoadTask queued by loadImageAsync.
	 */
	private TaskExecutor loadExecutor;
	/**
	 * Runs the DiskSaveTask jobs queued by loadFromDisk.
	 */
	private TaskExecutor saveExecutor;

	/**
	 * dispatchTask sends each ImageTask to one of these two executors; the local one gets the
	 * tasks that markLocal has flagged.
	 */
	private TaskExecutor networkExecutor;
	private TaskExecutor localExecutor;

	/**
	 * Base pixel width for the widths that buildScaledUrl writes into URLs.
	 */
	private int thumbnailWidth;
	/**
	 * Maps a cache key to {width, height}, so that loadImageSize can answer without decoding; it
	 * is guarded by its own monitor.
	 */
	private HashMap<String, int[]> sizeCache = new HashMap<String, int[]>();

	/**
	 * Holds the current ImageTask per cacheKey.hashCode(); it is read and written only under lock.
	 */
	SparseArray<ImageTask> tasks = new SparseArray<ImageTask>();
	/**
	 * Holds network tasks that have started and not yet ended; LoadTask picks a task from here to
	 * cancel.
	 */
	LinkedList<ImageTask> pendingTasks = new LinkedList<ImageTask>();
	Object lock = new Object();
	/**
	 * Holds the paths that startCacheThread has already given a CacheLoadThread, so that each path
	 * starts one thread.
	 */
	LinkedList<String> loadingUrls = new LinkedList<String>();
	/**
	 * Holds the derived cache files that have a DiskSaveTask queued, so that one file is not saved
	 * twice.
	 */
	LinkedList<String> savingKeys = new LinkedList<String>();

	/**
	 * Holds bitmaps demoted from the strong tier; entries whose referent has been collected are
	 * purged on later scans.
	 */
	private HashMap<String, WeakReference<Bitmap>> weakCache = new HashMap<String, WeakReference<Bitmap>>();
	private HashMap<String, CacheEntry> strongCache = new HashMap<String, CacheEntry>();
	private LinkedList<CacheEntry> lruList = new LinkedList<CacheEntry>();
	/**
	 * Sum of getRowBytes()*getHeight() over the entries in lruList.
	 */
	private int totalCacheSize;
	/**
	 * One percent of the maximum heap; computeMemoryLimit never returns more than this, unless the
	 * value is below the floor of 1048576.
	 */
	private static final long maxCacheSize = (long) (Runtime.getRuntime()
			.maxMemory() * 0.01F);
	private long lastTrimTime = 0;

	/**
	 * cacheDir() calls the abstract cachePrefix() and cacheVersion() from this constructor, and
	 * getNetworkThreadCount/getLocalThreadCount are called here too, so overrides run before
	 * subclass fields are set.
	 */
	public BaseImageLoader() {
		preloadCache();
		scheduleDiskTrim();
		totalCacheSize = 0;
		saveExecutor = new TaskExecutor(1, 1, false);
		loadExecutor = new TaskExecutor(1, 5, false);
		networkExecutor = new TaskExecutor(getNetworkThreadCount(), 5, true);
		localExecutor = new TaskExecutor(getLocalThreadCount(), 5, true);
		// For example, a screen 1080 pixels wide gives 1404.
		thumbnailWidth = (int) (BaseApp.getInstance().getResources()
				.getDisplayMetrics().widthPixels * 1.3F);
	}

	/**
	 * The caller holds the strongCache monitor. This evicts the head of lruList, which is the
	 * least recently used entry, into weakCache and returns byteCount less that entry's size: 5000
	 * with a 3000-byte entry gives 2000. On an empty list it returns 0, which ends the caller's
	 * loop.
	 */
	private long trimMemory(long byteCount) {
		if (!lruList.isEmpty()) {
			CacheEntry cacheEntry = lruList.removeFirst();
			long sz = cacheEntry.bitmap.getRowBytes()
					* cacheEntry.bitmap.getHeight();
			totalCacheSize -= sz;
			byteCount -= sz;
			strongCache.remove(cacheEntry.url);
			weakCache.put(cacheEntry.url, new WeakReference<Bitmap>(
					cacheEntry.bitmap));
			Logger.verbose("BaseImageLoader", "Release ImageCache size="
					+ lruList.size() + " totalSpace=" + totalCacheSize);
		} else {
			byteCount = 0;
			Logger.verbose("BaseImageLoader", "Release ImageCache size="
					+ lruList.size() + " totalSpace=" + totalCacheSize);
		}
		return byteCount;
	}

	/**
	 * 保存位图到缓冲中
	 */
	private void cacheBitmap(Bitmap bitmap, String url) {
		// A null bitmap is ignored.
		if (bitmap != null) {
			long byteCount = bitmap.getRowBytes() * bitmap.getHeight();
			synchronized (strongCache) {
				// A duplicate key keeps the old entry unchanged, without reordering lruList or
				// updating sizeCache.
				if (strongCache.containsKey(url)) {
					return;
				}
				CacheEntry cacheEntry = new CacheEntry(url, bitmap);
				long surSize = totalCacheSize + byteCount;
				long maxSize = computeMemoryLimit();
				// Drops weak entries whose bitmaps have been collected before the counts are
				// logged.
				Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = weakCache
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, WeakReference<Bitmap>> entry = iterator
							.next();
					if (entry.getValue().get() == null) {
						iterator.remove();
					}
				}
				// With a limit of 1000, a total of 900 and a new 300 bytes, surSize is 1200;
				// evicting a 400-byte entry leaves 800 and ends the loop. If the list runs empty,
				// trimMemory returns 0, so a bitmap larger than the limit is still stored.
				while (surSize > maxSize && surSize > 0) {
					surSize = trimMemory(surSize);
				}
				strongCache.put(url, cacheEntry);
				totalCacheSize += byteCount;
				lruList.addLast(cacheEntry);
				Logger.debug("BaseImageLoader", "Save ImageCache size="
						+ lruList.size() + " secondSize=" + weakCache.size()
						+ " totalS=" + totalCacheSize + " totalM=" + maxSize);
			}
			// Records the dimensions so that later size-only queries skip decoding.
			synchronized (sizeCache) {
				sizeCache.put(
						url,
						new int[] { bitmap.getWidth(), bitmap.getHeight() });
			}
		}
	}

	private void preloadCache() {
		// The budget is half the free bytes on the SD card, capped at
		// IMAGE_PRELOAD_DISKCACHE_MAX_BYTE.
		long availableSize = (long) (FileUtil.getSdcardAvailableBytes() * 0.5f);
		if (IMAGE_PRELOAD_DISKCACHE_MAX_BYTE <= availableSize) {
			availableSize = IMAGE_PRELOAD_DISKCACHE_MAX_BYTE;
		}
		startCacheThread(buildPath("", ""), null, availableSize);
	}

	private void scheduleDiskTrim() {
		// Runs at most once per IMAGE_DISKCACHE_MINIMAL_TRIM_TIME milliseconds of uptime. The
		// budget is 30% of free SD bytes, capped at IMAGE_DISKCACHE_MAX_BYTE.
		if (SystemClock.uptimeMillis() - lastTrimTime >= IMAGE_DISKCACHE_MINIMAL_TRIM_TIME) {
			lastTrimTime = SystemClock.uptimeMillis();
			long availableSize = (long) (FileUtil.getSdcardAvailableBytes() * 0.3f);
			if (IMAGE_DISKCACHE_MAX_BYTE <= availableSize) {
				availableSize = IMAGE_DISKCACHE_MAX_BYTE;
			}
			startCacheThread(cacheDir(), cachePrefix(), availableSize);
		}
	}

	private long computeMemoryLimit() {
		// Takes 30% of the native heap size, clamped to at least 1048576 and otherwise to at most
		// maxCacheSize. For example, 10,000,000 becomes 3,000,000 before the clamp.
		long limit = (long) (Debug.getNativeHeapSize() * 0.3F);

		if (limit < 1048576) {
			limit = 1048576;
		} else if (limit >= maxCacheSize) {
			limit = maxCacheSize;
		}
		return limit;
	}

	private String cacheDir() {
		// For example, prefix "img" and version "2" give "img_2/".
		return cachePrefix() + "_" + cacheVersion() + "/";
	}

	private void startCacheThread(String savePath, String enobleName,
			long maxCacheSizeInBytes) {
		synchronized (loadingUrls) {
			// Starts a thread only for a path that is not yet in loadingUrls, at minimum priority
			// so that it yields to UI work.
			if (!loadingUrls.contains(savePath)) {
				loadingUrls.add(savePath);
				Thread cacheThread = new CacheLoadThread(this, savePath,
						enobleName, maxCacheSizeInBytes);
				cacheThread.setPriority(Thread.MIN_PRIORITY);
				cacheThread.start();
			}
		}
	}

	/**
	 * 判断是否是本地图片
	 * 
	 * @return true：是， false：否
	 */
	private boolean isLocalUri(String url) {
		// A parse failure leaves scheme null, and the URL is then treated as remote.
		String scheme = null;
		try {
			Uri uri = Uri.parse(url);
			if (uri != null) {
				scheme = uri.getScheme();
			}
		} catch (Exception e) {
		}
		return "android.resource".equals(scheme) || "content".equals(scheme)
				|| "file".equals(scheme);
	}

	private Bitmap getCachedBitmap(String cacheId, String cacheKey) {
		Bitmap bitmap = null;
		// Matching is by substring, so any cache level matches. Appending "_" makes "123" match
		// keys such as "123_0" or "123_4" from buildKey. Strong entries are searched first, oldest
		// first, without refreshing their LRU position. Weak entries that have been cleared are
		// removed during the scan.
		if (!TextUtils.isEmpty(cacheId)) {
			synchronized (strongCache) {
				cacheId = cacheId + "_";
				for (CacheEntry cacheEntry : lruList) {
					if (cacheEntry.url.indexOf(cacheId) != -1) {
						bitmap = cacheEntry.bitmap;
						break;
					}
				}
				if (bitmap == null) {
					Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = weakCache
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, WeakReference<Bitmap>> entry = iterator
								.next();
						if (entry.getValue().get() != null) {
							if (entry.getKey().indexOf(cacheId) != -1) {
								bitmap = entry.getValue().get();
								if (bitmap != null) {
									break;
								}
							}
						} else {
							iterator.remove();
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 加载图片，如果是URI将直接从URI加载
	 */
	@Override
	public Bitmap loadBitmap(String cacheKey, String sourceCachePath,
			String sourceUrl, int scaleLevel) {
		if (TextUtils.isEmpty(sourceUrl)) {
			return null;
		}
		Bitmap result = null;
		// 两个加载通道交替加锁
		channelToggle = channelToggle == 1 ? 2 : 1;
		if (channelToggle == 1) {
			synchronized (SHARE_SYNC_OBJ_1) {
				result = decodeSource(cacheKey, sourceCachePath, sourceUrl,
						scaleLevel);
			}
		} else {
			synchronized (SHARE_SYNC_OBJ_2) {
				result = decodeSource(cacheKey, sourceCachePath, sourceUrl,
						scaleLevel);
			}
		}
		return result;
	}

	void dispatchTask(ImageTask task) {
		// The task is local when the URI has a local scheme, a derived cache file exists, or the
		// downloaded file at its save path exists. markLocal runs before execute, so onTaskStart
		// leaves local tasks out of pendingTasks.
		if (isLocalUri(task.getSourceUrl())
				|| FileUtil.sdcardFileExists(buildCacheKey(task.getSourceUrl(), task.getCacheLevel()))
				|| FileUtil.sdcardFileExists(task.getSavePath())) {
			task.markLocal();
			localExecutor.execute(task);
		} else {
			networkExecutor.execute(task);
		}
	}

	/**
	 * 获取位图的尺寸，不会加载位图
	 */
	private LoadResult loadImageSize(String sourceUrl, String cacheKey,
			int imgWidth, int imgHeight, int cacheLevel) {
		// An http URL is swapped for its local file path before the header is read. A size given
		// by the caller is used only when both values are non-zero, and it is not cached; for
		// example, 200x0 still reads the file. The result is null when no size can be found.
		if (!TextUtils.isEmpty(sourceUrl)) {
			if (sourceUrl.startsWith("http://")) {
				sourceUrl = buildPath(cacheKey, sourceUrl);
			}
			int[] sizeData;
			synchronized (sizeCache) {
				sizeData = sizeCache.get(cacheKey);
			}
			if (sizeData == null) {
				if (imgWidth == 0 || imgHeight == 0) {
					sizeData = BitmapUtil.getImageSize(sourceUrl, cacheLevel);
					if (sizeData != null) {
						synchronized (sizeCache) {
							sizeCache.put(cacheKey, sizeData);
						}
					}
				} else {
					sizeData = new int[] { imgWidth, imgHeight };
				}
			}
			if (sizeData != null) {
				LoadResult result = new LoadResult();
				result.width = sizeData[0];
				result.height = sizeData[1];
				return result;
			}
		}
		return null;
	}

	/**
	 * 等同于loadImageAsync(sourceUrl, listener, cacheLevel, 0, 0);
	 */
	public LoadResult loadImageAsync(String sourceUrl,
			ImageLoadListener listener, int cacheLevel) {
		return loadImageAsync(sourceUrl, listener, cacheLevel, 0, 0);
	}

	/**
	 * @param sourceUrl
	 *            图片的路径
	 * @param listener
	 *            当图片加载完成时回调
	 * @param imgWidth
	 *            尺寸未缓存时，指定它的返回width
	 * @param imgHeight
	 *            尺寸未缓存时，指定它的返回height
	 * @param cacheLevel
	 *            图片缓存的级别
	 * @return 返回图片位图及大小信息
	 */
	public LoadResult loadImageAsync(String sourceUrl,
			ImageLoadListener listener, int cacheLevel, int imgWidth,
			int imgHeight) {
		return loadImageAsync(sourceUrl, listener, cacheLevel, imgWidth,
				imgHeight, false);
	}

	/**
	 * @param sourceUrl
	 *            图片的路径
	 * @param listener
	 *            当图片加载完成时回调
	 * @param imgWidth
	 *            尺寸未缓存时，指定它的返回width
	 * @param imgHeight
	 *            尺寸未缓存时，指定它的返回height
	 * @param cacheLevel
	 *            图片缓存的级别
	 * @param isSyncMode
	 *            为true时,返回的LoadResult的位图为null，其他与false一样
	 *            通过改变isSyncMode可以得到位图的尺寸而不用加载它的位图
	 * @return 返回图片位图及大小信息
	 */
	public LoadResult loadImageAsync(String sourceUrl,
			ImageLoadListener listener, int cacheLevel, int imgWidth,
			int imgHeight, boolean isSyncMode) {
		LoadResult loadResult = null;
		if (TextUtils.isEmpty(sourceUrl)) {
			return null;
		}
		// For example, hash "-123" at level 2 gives the key "-123_2".
		final String sourceHash = hashKey(sourceUrl);
		final String cacheKey = buildKey(sourceHash, cacheLevel);
		if (isSyncMode) {
			loadResult = loadImageSize(sourceUrl, cacheKey, imgWidth,
					imgHeight, cacheLevel);
		} else {
			// An exact memory hit returns at once, without queueing a LoadTask.
			Bitmap bitmap = getMemoryBitmap(cacheKey);

			if (bitmap != null) {
				loadResult = new LoadResult();
				loadResult.width = bitmap.getWidth();
				loadResult.height = bitmap.getHeight();
				loadResult.bitmap = bitmap;
				return loadResult;
			} else {
				// miniUrl may be null; hashKey then returns "", and loadFromCaches skips that
				// step.
				String miniUrl = getMinUrl(sourceUrl);
				final String miniHash = hashKey(miniUrl);
				String miniCacheKey = buildKey(miniHash, cacheLevel);
				if (bitmap == null) {
					bitmap = loadFromCaches(miniHash, miniCacheKey, sourceHash,
							cacheKey, sourceUrl, cacheLevel);
				}
				if (bitmap != null) {
					loadResult = new LoadResult();
					loadResult.width = bitmap.getWidth();
					loadResult.height = bitmap.getHeight();
					loadResult.bitmap = bitmap;
				} else {
					// On a memory miss the result carries only the size, or is null; the listener
					// gets the bitmap later.
					loadResult = loadImageSize(sourceUrl, cacheKey, imgWidth,
							imgHeight, cacheLevel);
				}
			}
		}
		// Queued for both size-only mode and memory misses.
		loadExecutor.execute(new LoadTask(this, cacheKey, sourceUrl, cacheLevel,
				listener));
		return loadResult;
	}

	private Bitmap loadFromCaches(String miniHash, String miniCacheKey,
			String sourceHash, String cacheKey, String sourceUrl, int cacheLevel) {
		// Lookup order is scaled variants, then the min URL, then the source hash at any level.
		// Scaled variants are tried only when buildScaledUrl changes the URL, at levels from
		// cacheLevel up to 4; cacheLevel 2 tries 2, 3 and 4.
		Bitmap bitmap = null;
		String miniUrl = buildScaledUrl(sourceUrl, cacheLevel);
		if (!sourceUrl.equals(miniUrl)) {
			String scaledHash = hashKey(miniUrl);
			String scaledCacheKey = buildKey(scaledHash, cacheLevel);
			int nextCacheLevel = cacheLevel;
			while (nextCacheLevel <= 4) {
				bitmap = getCachedBitmap(scaledHash, scaledCacheKey);
				if (bitmap != null) {
					break;
				}
				nextCacheLevel++;
				// Re-scaling the already-scaled URL works because buildScaledUrl cuts everything
				// from the last '@'.
				scaledHash = hashKey(buildScaledUrl(miniUrl, nextCacheLevel));
				scaledCacheKey = buildKey(scaledHash, nextCacheLevel);
			}
		}
		if (bitmap == null) {
			if (!TextUtils.isEmpty(miniHash)) {
				bitmap = getCachedBitmap(miniHash, miniCacheKey);
			}
		}
		if (bitmap == null) {
			if (!TextUtils.isEmpty(sourceHash)) {
				bitmap = getCachedBitmap(sourceHash, cacheKey);
			}
		}
		return bitmap;
	}

	/**
	 * bitmap stays null when only the dimensions are known.
	 */
	public static class LoadResult {
		public int width;
		public int height;
		public Bitmap bitmap;
	}

	/**
	 * 任务运行前回调
	 */
	@Override
	public void onTaskStart(ImageTask task) {
		// Only network tasks are tracked, since LoadTask picks its cancel candidate from
		// pendingTasks.
		synchronized (lock) {
			Logger.verbose("BaseImageLoader", "id=" + task.getCacheKey() + " onStart");
			if (!task.isLocal()) {
				pendingTasks.add(task);
			}
		}
	}

	/**
	 * 任务结束后回调
	 */
	@Override
	public void onTaskEnd(ImageTask task, Bitmap image) {
		synchronized (lock) {
			// The task always leaves both collections. If it was still the registered task and had
			// been cancelled, a copy is registered and dispatched again, so the load resumes.
			pendingTasks.remove(task);
			int taskId = task.getCacheKey().hashCode();
			ImageTask ownTask = tasks.get(taskId);
			tasks.remove(taskId);
			if (task == null || ownTask == null || !ownTask.equals(task)
					|| !task.isCancelled()) {
				Logger.verbose("BaseImageLoader", "id=" + task.getCacheKey() + " onEnd ");
			} else {
				task = new ImageTask(task);
				tasks.put(taskId, task);
				dispatchTask(task);
				Logger.warn("BaseImageLoader", "id=" + task.getCacheKey() + " restart");
				Logger.verbose("BaseImageLoader", "id=" + task.getCacheKey() + " onEnd ");
			}
		}
	}

	/**
	 * 从网络下载图片到本地
	 */
	@Override
	public void onNetworkLoaded(String cacheId, String savePath,
			String loadPath, int cacheLevel,
			BitmapUtil.ProgressCallback progressCallback) {
		long startTime = System.currentTimeMillis();
		boolean isSuccess = false;
		// Locks the object that HashCodeCache.cachedHashCodeAlt returns for savePath, the same
		// call that loadFromDisk makes for its path.
		synchronized (HashCodeCache.cachedHashCodeAlt(savePath)) {
			isSuccess = BitmapUtil.downloadFile(savePath, loadPath,
					progressCallback);
		}
		if (isSuccess) {
			// A successful download restarts the preload cache thread, unless loadingUrls already
			// lists its path.
			preloadCache();
		}
		Logger.info("BaseImageLoader", "id=" + cacheId + " isSuccess=" + isSuccess
				+ " time=" + (System.currentTimeMillis() - startTime)
				+ " loadImageFromNetwork=" + loadPath);
	}

	protected Bitmap decodeSource(String cacheKey, String savePath,
			String sourceUrl, int scaleLevel) {
		Bitmap result = null;
		Logger.debug("BaseImageLoader", "id=" + buildKey(hashKey(sourceUrl), scaleLevel)
				+ " loadImageFromSdcard");
		try {
			if (sourceUrl.startsWith("http://")) {
				// With a key and a resized URL, and scaleLevel at least 1, the "@!_min.style"
				// variant is tried first, then levels scaleLevel down to -1. Level 2 tries min, 2,
				// 1, 0 and -1.
				if (cacheKey != null) {
					if (isResizedUrl(sourceUrl)) {
						if (scaleLevel >= 1) {
							String resizeUrl = buildScaledUrl(sourceUrl,
									(Integer) null);
							String resizeHash = hashKey(resizeUrl);
							String path = buildPath(resizeHash, resizeUrl);
							result = loadFromDisk(path, resizeUrl, scaleLevel);
						}
						int resizeLevel = scaleLevel;
						while (result == null && resizeLevel >= -1) {
							String resizeUrl = buildScaledUrl(sourceUrl,
									resizeLevel);
							String resizeHash = hashKey(resizeUrl);
							String path = buildPath(resizeHash, resizeUrl);
							result = loadFromDisk(path, resizeUrl, resizeLevel);
							resizeLevel--;
						}
					}
				} else {
					// Without a key, the min-style file is tried at scaleLevel, then each larger
					// level up to 4: at level 2 these are min, 3 and 4.
					String resizeUrl = buildScaledUrl(sourceUrl, (Integer) null);
					String resizeHash = hashKey(resizeUrl);
					String path = buildPath(resizeHash, resizeUrl);
					int resizeLevel = scaleLevel;
					while (result == null && resizeLevel <= 4) {
						result = loadFromDisk(path, resizeUrl, resizeLevel);
						if (result == null) {
							resizeLevel++;
							resizeUrl = buildScaledUrl(resizeUrl, resizeLevel);
							resizeHash = hashKey(resizeUrl);
							path = buildPath(resizeHash, resizeUrl);
						} else {
							break;
						}
					}
				}
				if (result == null) {
					// Falls back to the downloaded file at the requested level.
					result = loadFromDisk(savePath, sourceUrl, scaleLevel);
				}
				BitmapUtil.getRawImageSize(savePath);
			} else {
				Uri uri = Uri.parse(sourceUrl);
				if (sourceUrl.startsWith("file")
						|| TextUtils.isEmpty(uri.getScheme())) {
					// For MP4 sources, savePath holds a bitmap saved at quality 100; the requested
					// level is applied after saving.
					if (BitmapUtil.isMp4(sourceUrl)) {
						if (FileUtil.sdcardFileExists(savePath)) {
							result = loadFromDisk(savePath, sourceUrl,
									scaleLevel);
						} else {
							result = BitmapUtil.loadScaled(uri.getPath(),
									scaleLevel);
							// 以原始质量缓存
							BitmapUtil.saveBitmapQuality(savePath, result, 100);
							result = BitmapUtil.scaleBitmapByLevel(result,
									scaleLevel);
						}
					} else {
						result = loadFromDisk(uri.getPath(), sourceUrl,
								scaleLevel);
					}
				} else {
					// Other schemes, such as content and android.resource, are decoded through the
					// app resources while locked per URI.
					synchronized (HashCodeCache.cachedHashCodeAlt(sourceUrl)) {
						result = BitmapUtil.decodeScreenUri(
								BaseApp.getInstance().getResources(), uri,
								BitmapUtil.getScaleLevelRatio(scaleLevel));
					}
				}
			}
		} catch (OutOfMemoryError e1) {
		} catch (Exception e) {
		}
		// Any exception or OutOfMemoryError above leaves result null. A null cacheKey decodes
		// without storing the result in memory.
		if (result != null && cacheKey != null) {
			cacheBitmap(result, cacheKey);
		}
		return result;
	}

	public Bitmap loadFromDisk(String savePath, String sourceUrl, int scaleLevel) {
		Bitmap bitmap = null;
		// Serialized per path with onNetworkLoaded. An empty path yields null.
		synchronized (HashCodeCache.cachedHashCodeAlt(savePath)) {
			File smdkFile = new File(savePath);
			if (!TextUtils.isEmpty(savePath)) {
				// The derived file for (sourceUrl, scaleLevel) is decoded first as RGB_565, and
				// only when savePath also exists.
				String cacheUrl = buildCacheKey(sourceUrl, scaleLevel);
				if (FileUtil.sdcardFileExists(cacheUrl) && smdkFile.exists()) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// inMutable is set only on API 14 and later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							options.inMutable = true;
						}
						FileInputStream input = new FileInputStream(cacheUrl);
						try {
							bitmap = BitmapFactory.decodeStream(input, null,
									options);
						} finally {
							input.close();
						}
					} catch (Exception e) {
					}
				}
				if (bitmap == null && smdkFile.exists()) {
					long start = System.currentTimeMillis();
					// Falls back to decoding the full file at the requested scale.
					bitmap = BitmapUtil.loadScaled(savePath, scaleLevel);
					if (bitmap != null) {
						long cost = System.currentTimeMillis() - start;
						// A derived file is written only for non-http sources with scaleLevel
						// above 0 that took over 200 ms, are not GIF or PNG, and have no derived
						// file yet.
						if (!sourceUrl.startsWith("http://") && scaleLevel > 0
								&& cost > 200
								&& !BitmapUtil.isGif(sourceUrl)
								&& !BitmapUtil.isPng(sourceUrl)
								&& !FileUtil.sdcardFileExists(cacheUrl)) {
							synchronized (savingKeys) {
								if (!savingKeys.contains(cacheUrl)) {
									savingKeys.add(cacheUrl);
									saveExecutor.execute(new DiskSaveTask(this,
											savePath, cacheUrl, scaleLevel));
								}
							}
							scheduleDiskTrim();
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * @return 小图URL，不是网络地址或已是小图时返回null
	 */
	@Override
	public String getMinUrl(String sourceUrl) {
		String minUrl = null;
		// For example, a URL ending "a.jpg" gives one ending "a_min.jpg". URLs that are not http,
		// that already contain "_min.", or that have no dot give null; resized URLs give their
		// min-style variant.
		if (sourceUrl != null && sourceUrl.indexOf("http://") != -1) {
			if (isResizedUrl(sourceUrl)) {
				minUrl = buildScaledUrl(sourceUrl, (Integer) null);
			} else if (sourceUrl.indexOf("_min.") == -1) {
				int dotPos = sourceUrl.lastIndexOf(".");
				if (dotPos != -1) {
					minUrl = new StringBuilder()
							.append(sourceUrl.substring(0, dotPos)).append("_")
							.append("min")
							.append(sourceUrl.substring(dotPos, sourceUrl.length()))
							.toString();
				}
			}
		}
		return minUrl;
	}

	/**
	 * @return 返回图片的KEY 这个key是预期图片调用 loadImageAsync(sourceUrl, level)的key
	 */
	@Override
	public String buildKey(String cacheKey, int cacheLevel) {
		// For example, "-123" with 2 gives "-123_2".
		return new StringBuilder().append(cacheKey).append("_")
				.append(cacheLevel).toString();
	}

	public String buildCacheKey(String sourceUrl, int scaleLevel) {
		try {
			Uri uri = Uri.parse(sourceUrl);
			String path = uri.getPath();
			if (sourceUrl.startsWith("file") && path != null
					&& FileUtil.sdcardFileExists(path)) {
				return cacheDir() + "_" + sourceUrl.hashCode() + "_"
						+ scaleLevel + "_"
						+ new File(path).lastModified();
			}
		} catch (Exception e) {
		}
		return cacheDir() + "_" + sourceUrl.hashCode() + "_" + scaleLevel;
	}

	/**
	 * 获取URL的hash key，GIF和PNG图片带类型后缀
	 */
	@Override
	public String hashKey(String url) {
		// The decimal String.hashCode is used, plus ".gifId" or ".pngId"; empty input yields "".
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String result = "" + url.hashCode();
		if (BitmapUtil.isGif(url)) {
			result += ".gifId";
		} else if (BitmapUtil.isPng(url)) {
			result += ".pngId";
		}
		return result;
	}

	/**
	 * @return 缓存版本
	 */
	public abstract String cacheVersion();

	/**
	 * @return 本地文件名的前缀，cachePrefix_cacheVersion
	 */
	public abstract String cachePrefix();

	/**
	 * 清除缓存为了节约内存和提高内存运行速度清除一些缓存
	 */
	public void clearCache() {
		// sizeCache is kept.
		synchronized (strongCache) {
			strongCache.clear();
			lruList.clear();
			weakCache.clear();
			totalCacheSize = 0;
		}
		System.gc();
	}

	/**
	 * 网络加载线程控制
	 */
	public int getNetworkThreadCount() {
		return 5;
	}

	/**
	 * 本地加载线程控制
	 */
	public int getLocalThreadCount() {
		return 2;
	}

	/**
	 * 获取存在内存中的Bitmap
	 */
	@Override
	public Bitmap getMemoryBitmap(String cacheKey) {
		// A strong hit moves the entry to the tail of lruList, marking it most recent. A weak hit
		// is removed from weakCache and not promoted, so the next lookup misses unless the bitmap
		// is cached again.
		Bitmap bitmap;
		synchronized (strongCache) {
			CacheEntry cacheEntry = strongCache.get(cacheKey);
			if (cacheEntry != null) {
				lruList.remove(cacheEntry);
				lruList.addLast(cacheEntry);
				bitmap = cacheEntry.bitmap;
			} else {
				WeakReference<Bitmap> weakBitmap = weakCache.remove(cacheKey);
				if (weakBitmap != null && weakBitmap.get() != null) {
					bitmap = weakBitmap.get();
				} else {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	private long channelToggle = 1;
	private static final long IMAGE_DISKCACHE_MAX_BYTE = 52428800;
	private static final long IMAGE_PRELOAD_DISKCACHE_MAX_BYTE = 104857600;
	private static final long IMAGE_DISKCACHE_MINIMAL_TRIM_TIME = 60 * 1000;

	/**
	 * These are string literals, so every loader instance locks the same two objects.
	 */
	private final Object SHARE_SYNC_OBJ_1 = "LOCAD_IMG_CHANNEL_1";
	private final Object SHARE_SYNC_OBJ_2 = "LOCAD_IMG_CHANNEL_2";

	/**
	 * True only while the task waits in a queue, not while it runs.
	 */
	boolean isQueued(Object task) {
		return networkExecutor.getExecutor().getQueue().contains(task)
				|| localExecutor.getExecutor().getQueue().contains(task);
	}

	/**
	 * Only the network executor is counted; LoadTask compares this count with getQueuedCount
	 * before cancelling.
	 */
	final int getActiveTaskCount() {
		return networkExecutor.getExecutor().getActiveCount();
	}

	final int getQueuedCount() {
		return networkExecutor.getQueuedCount();
	}

	/**
	 * 加载图片回调监听器
	 */
	public interface ImageLoadListener {
		/**
		 * 当图片加载结束后回调这个方法
		 */
		public void imageLoaded(Bitmap loadedImage, String savePath,
				String loadPath);

		/**
		 * 下载进度回调
		 */
		public void onDownloadProgress(String cacheKey, long processedBytes,
				long totalBytes);
	}

	/**
	 * url holds the cache key, not the source URL.
	 */
	public static class CacheEntry {
		public String url;
		public Bitmap bitmap;

		public CacheEntry(String url, Bitmap bitmap) {
			this.url = url;
			this.bitmap = bitmap;
		}
	}

	public boolean isResizedUrl(String sourceUrl) {
		// True when the URL contains USE_AS_IMAGE_INTERFACE_ALIYUN and an '@' not followed by '!'.
		// An "@!_min.style" suffix gives false, and a trailing '@' throws and gives false.
		try {
			int index = sourceUrl.indexOf(USE_AS_IMAGE_INTERFACE_ALIYUN);
			if (index != -1) {
				index = sourceUrl.indexOf("@");
				if (index == -1 || sourceUrl.charAt(index + 1) == '!') {
					index = -1;
				} else {
					index = 1;
				}
			}
			return index != -1;
		} catch (Exception e) {
		}
		return false;
	}

	public String buildScaledUrl(String sourceUrl, Integer scaleLevel) {
		// GIF and PNG URLs are returned unchanged. The old host is rewritten to the new one,
		// "_min." and any '@' suffix are removed, and then a width spec for levels -1..4, or
		// "@!_min.style" for null, is appended. With a ratio of 0.5 and a width of 1404, the
		// suffix is "@702w_702h_1l.jpg".
		if (!TextUtils.isEmpty(sourceUrl) && !BitmapUtil.isGif(sourceUrl)
				&& !BitmapUtil.isPng(sourceUrl)) {
			sourceUrl = sourceUrl.replace(USE_AS_IMAGE_INTERFACE_ALIYUN_OLD,
					USE_AS_IMAGE_INTERFACE_ALIYUN_NEW);
			int index = sourceUrl.indexOf(USE_AS_IMAGE_INTERFACE_ALIYUN_NEW);
			if (index != -1) {
				if (sourceUrl.indexOf("_min.") != -1) {
					sourceUrl = sourceUrl.replace("_min.", ".");
				}
				index = sourceUrl.lastIndexOf("@");
				if (index != -1) {
					sourceUrl = sourceUrl.substring(0, index);
				}
				if (scaleLevel != null && scaleLevel >= -1
						&& scaleLevel <= 4) {
					final int width = (int) (thumbnailWidth * BitmapUtil
							.getScaleLevelRatio(scaleLevel));
					sourceUrl = sourceUrl + "@" + width + "w_" + width
							+ "h_1l.jpg";
				} else {
					sourceUrl = sourceUrl + "@!_min.style";
				}
			}
		}
		return sourceUrl;
	}

	private static final String USE_AS_IMAGE_INTERFACE_ALIYUN_OLD = "http://img1.cdn.example";
	private static final String USE_AS_IMAGE_INTERFACE_ALIYUN_NEW = "http://img2.cdn.example";
	private static final String USE_AS_IMAGE_INTERFACE_ALIYUN = USE_AS_IMAGE_INTERFACE_ALIYUN_NEW;
}
