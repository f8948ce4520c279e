/*
 * Uploads local images and remembers the resulting remote URL for each local path, in an in-memory
 * map and in a persistent key-value store. Callers build UploadTask objects that share one list,
 * and waitForTasks starts them and polls until all have finished. Each task runs uploadLocalFile
 * on a shared pool. That call returns http(s) paths unchanged, reuses a stored URL, or compresses
 * the image to a temp file and sends it either to object storage or to a posts endpoint, chosen by
 * the system config. Per-task progress is summed over the shared list and reported as one total.
 */
package com.bk.android.time.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.bk.android.concurrent.AbsThreadPool;
import com.bk.android.concurrent.ExecutorTask;
import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.http.RequestData;
import com.bk.android.data.http.RequestData.ProgressListener;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.ImageCompressService;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.HashCodeCache;
import com.bk.android.util.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PostFlieNetUrlData {

	/**
	 * When true, getStoredUrl skips the persistent store and caches an empty string, so every
	 * lookup counts as a miss.
	 */
	private static boolean disabled = false;

	/**
	 * Payload of the posts upload response; its file field carries the URL that uploadToPosts
	 * returns.
	 */
	private class FileData extends BaseDataEntity {
		private static final long serialVersionUID = 4877700187013461837L;
		@SerializedName("file")
		private String file;
	}

	private class FileInfoData extends BaseEntity<FileData> {
		private static final long serialVersionUID = -1217089954958639352L;
	}

	private static KeyValueStore getDao() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/**
	 * Prefixed keys map to stored URLs, and misses are cached as empty strings. The map is also
	 * the lock shared by getStoredUrl and putStoredUrl.
	 */
	private static final HashMap<String, String> urlCache = new HashMap<String, String>();

	/**
	 * Returns an empty string, never null, when nothing is stored. Because a miss is cached, a
	 * later URL becomes visible only because putStoredUrl also updates this map.
	 */
	public static String getStoredUrl(String path) {
		synchronized (urlCache) {
			String key = "POST_FLIE_NET_URL_DATA_KEY_PRE_" + path;
			String value = urlCache.get(key);
			if (value == null) {
				if (disabled) {
					value = "";
				} else {
					value = getDao().getString(key,
							"POST_FLIE_NET_URL_DATA_KEY_PRE_", "");
				}
				urlCache.put(key, value);
			}
			return value;
		}
	}

	public static void putStoredUrl(String path, String value) {
		synchronized (urlCache) {
			String key = "POST_FLIE_NET_URL_DATA_KEY_PRE_" + path;
			urlCache.put(key, value);
			getDao().putString(key, value,
					"POST_FLIE_NET_URL_DATA_KEY_PRE_");
		}
	}

	/**
	 * Starts all tasks and polls every second until each one has finished.
	 * Returns true only if every task succeeded.
	 */
	public static boolean waitForTasks(ArrayList<UploadTask> uploadTasks) {
		// A null list returns false at once. An empty list returns true after the first sleep,
		// because 0 finished equals size 0 and 0 succeeded equals size 0.
		if (uploadTasks != null) {
			synchronized (uploadTasks) {
				for (UploadTask task : uploadTasks) {
					task.start();
				}
			}
			// Tasks built on this thread interrupt it when they finish or are cancelled, which
			// ends the sleep early so the next check runs sooner.
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				synchronized (uploadTasks) {
					int finishCount = 0;
					int successCount = 0;
					for (UploadTask task : uploadTasks) {
						if (task.isFinished()) {
							finishCount++;
						}
						if (task.isSucceeded()) {
							successCount++;
						}
					}
					// For example, with 3 tasks all finished but only 2 succeeded, this yields
					// false.
					boolean isAllSucceed = successCount == uploadTasks.size();
					if (finishCount == uploadTasks.size()) {
						return isAllSucceed;
					}
				}
			}
		}
		return false;
	}

	private static String uploadLocalFile(String path, Context context,
			RequestData.ProgressListener listener) {
		// Callers that lock the same object for this path run one at a time, so a second caller
		// finds the URL the first one stored.
		synchronized (HashCodeCache.cachedHashCode(path)) {
			String url = null;
			if (TextUtils.isEmpty(path)) {
				return null;
			}
			if (path.startsWith("http://") || path.startsWith("https://")) {
				return path;
			}
			String ext = BitmapUtil.getImageExtension(path);
			String cachePath = CachePaths.getRecordImgCacheDir() + "temp_"
					+ path.hashCode() + "." + ext;
			String realPath = "";
			if (path.startsWith("file://")) {
				realPath = path.substring(7);
			} else {
				realPath = path;
			}
			url = getStoredUrl(realPath);
			if (!TextUtils.isEmpty(url)) {
				return url;
			} else {
				File sourceFile = new File(realPath);
				File tempFile = new File(cachePath);
				// If neither file exists, this returns the empty string from getStoredUrl, and
				// callers treat it as failure through isEmpty.
				if (!sourceFile.exists() && !tempFile.exists()) {
					return url;
				}
				// A temp file left by an earlier attempt is reused without compressing again.
				if (!tempFile.exists()) {
					ImageCompressService.compressImageSync(realPath, cachePath,
							1080, 1920, 90);
				}
				if (tempFile.exists()) {
					SystemConfig config = ApiClient.getSystemConfig();
					// With no config, url keeps its empty value and nothing is uploaded.
					if (config != null) {
						// Only upload type 1 with a successful storage configure goes to object
						// storage. Any other type, or a failed configure, falls back to the posts
						// endpoint.
						if (config.getUploadType() == 1
								&& OssServiceUtil.configure(
										ApiClient.getSystemConfig()
												.getUploadData(), ApiClient
												.getServerTime())) {
							url = uploadImage(cachePath, ext, context, listener);
						} else {
							url = uploadToPosts(cachePath, ext, context,
									listener);
						}
					}
					if (!TextUtils.isEmpty(url)) {
						putStoredUrl(realPath, url);
						return url;
					}
				}
			}
			return url;
		}
	}

	private static String uploadImage(String cachePath, String ext,
			Context context, RequestData.ProgressListener listener) {
		String url = null;
		try {
			// The object key comes from the file's MD5 digest, so identical image content maps to
			// the same key.
			String key = "upload/posts/post_"
					+ OSSToolKit.calMd5sumString(OSSToolKit
							.calFileMd5sum(cachePath)) + "."
							+ BitmapUtil.getImageExtension(cachePath);
			File temp = new File(cachePath);
			url = OssServiceUtil.uploadFile(cachePath, key, "img", listener);
			if (!TextUtils.isEmpty(url)) {
				if (ext.equals("png")) {
					url = url + "@!_min.stylePng";
				} else {
					url = url + "@!_min.style";
				}
				// A smaller copy is cached under the style URL. The temp file is then moved into
				// the cache under the full-size URL.
				ImageCompressService.compressImageSync(cachePath,
						TimeImageCache.cacheDir().getImageCacheKey(url), 620,
						1024, 100);
				// For example, "x.jpg@!_min.style" becomes "x.jpg@!.style", and that full-size
				// form is what gets returned.
				url = url.replace("_min.", ".");
				temp.renameTo(new File(TimeImageCache.cacheDir()
						.getImageCacheKey(url)));
			} else {
				url = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}

	/**
	 * Unlike uploadImage, this returns the server URL unchanged, including any "_min." part.
	 * Request errors are swallowed and the method returns null.
	 */
	private static String uploadToPosts(String cachePath, String ext,
			Context context, RequestData.ProgressListener listener) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file", cachePath);
		File temp = new File(cachePath);
		FileInfoData result = null;
		try {
			result = AbsNetDataRequest.sendRequest(new RequestData("POST",
					params, "upfiletoposts").setListener(listener),
					FileInfoData.class);
		} catch (Exception e) {
		}
		if (result != null && result.isSuccess()) {
			url = result.getData().file;
			if (!TextUtils.isEmpty(url)) {
				// A "_min." URL gets a compressed copy cached under it, and the temp file is
				// cached under the full-size variant. Any other URL has the temp file cached as
				// is.
				if (url.indexOf("_min.") != -1) {
					ImageCompressService.compressImageSync(cachePath,
							TimeImageCache.cacheDir().getImageCacheKey(url),
							620, 1024, 100);
					temp.renameTo(new File(TimeImageCache.cacheDir()
							.getImageCacheKey(url.replace("_min.", "."))));
				} else {
					temp.renameTo(new File(TimeImageCache.cacheDir()
							.getImageCacheKey(url)));
				}
			}
		}
		return url;
	}

	/**
	 * All UploadTasks share this one pool, which getInstance creates lazily under the class lock.
	 */
	private static class UploadThreadPool extends AbsThreadPool {
		private static UploadThreadPool instance = null;

		public synchronized static UploadThreadPool getInstance() {
			if (instance == null) {
				instance = new UploadThreadPool();
			}
			return instance;
		}

		@Override
		protected int getCorePoolSize() {
			return 3;
		}

		@Override
		protected int getMaximumPoolSize() {
			return 128;
		}

		@Override
		protected long getKeepAliveTime() {
			return 1;
		}

		@Override
		protected TimeUnit getTimeUnit() {
			return TimeUnit.SECONDS;
		}

		@Override
		protected BlockingQueue<Runnable> createQueue() {
			return new LinkedBlockingQueue<Runnable>();
		}

		@Override
		protected ThreadFactory createThreadFactory() {
			return new NamedThreadFactory(1);
		}
	}

	/**
	 * Success and completion are exposed through flags that waitForTasks polls. Subclasses can
	 * also receive the URL through onResult.
	 */
	public static class UploadTask extends ExecutorTask implements
			ProgressListener {

		private String TAG = "UploadTask";

		private String filePath;
		private Context context;
		private Thread workerThread;
		private Thread creatorThread;
		private ArrayList<UploadTask> tasks;
		private ProgressListener listener;
		private boolean finished;
		private boolean succeeded;
		private int progress;

		public UploadTask(String filePath, Context context,
				ArrayList<UploadTask> tasks, ProgressListener listener) {
			this.filePath = filePath;
			this.context = context;
			// The constructing thread is kept so finish and onCancel can interrupt it, waking a
			// waitForTasks sleep on that thread.
			this.creatorThread = Thread.currentThread();
			this.tasks = tasks;
			this.listener = listener;
		}

		private void finish(String url) {
			// The flags are set before the interrupt, so a poller woken by it already sees this
			// task as finished.
			finished = true;
			succeeded = !TextUtils.isEmpty(url);
			onResult(url);
			if (creatorThread != null) {
				creatorThread.interrupt();
				creatorThread = null;
			}
			if (workerThread != null) {
				workerThread.interrupt();
				workerThread = null;
			}
		}

		/**
		 * Called on the worker thread with the URL, which is null or empty on failure.
		 */
		protected void onResult(String url) {

		}

		@Override
		protected void execute(Runnable runnable) {
			UploadThreadPool.getInstance().execute(runnable);
		}

		@Override
		public void execute() {
			workerThread = Thread.currentThread();
			String url = null;
			try {
				// The task passes itself as the listener, so upload progress reaches onProgress.
				url = uploadLocalFile(filePath, context, this);
				if (TextUtils.isEmpty(url)) {
					// one retry after a short pause
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// If the task was cancelled during the pause, the retry is skipped. onCancel's
					// interrupt also cuts the pause short.
					if (!isCancelled()) {
						url = uploadLocalFile(filePath, context, this);
					}
				}
				Logger.e(
						TAG,
						"onFinish path="
								+ filePath.hashCode()
								+ " "
								+ (!TextUtils.isEmpty(url) ? "succeed"
										: "failure"));
			} catch (Exception e) {
			}
			// Runs even after an exception, so waitForTasks always sees the task finish. The
			// references are then dropped.
			finish(url);
			listener = null;
			tasks = null;
			workerThread = null;
		}

		@Override
		public final void onCancel() {
			if (creatorThread != null) {
				creatorThread.interrupt();
				creatorThread = null;
			}
			if (workerThread != null) {
				workerThread.interrupt();
				workerThread = null;
			}
			Logger.e(TAG, "onCancel path=" + filePath.hashCode());
		}

		public boolean isFinished() {
			return finished;
		}
		
		public boolean isSucceeded() {
			return succeeded;
		}
		
		@Override
		public void onProgress(int count, int total) {
			// Stores a percentage, for example 512 of 2048 gives 25. A zero total keeps the
			// previous value.
			if (total > 0) {
				progress = (int) (count * 1.0f / total * 100);
			}
			if (tasks != null) {
				synchronized (tasks) {
					// Sums all tasks' percentages. For example, tasks at 100, 50 and 0 report 150
					// out of 300.
					int count2 = 0;
					for(UploadTask task:tasks){
						count2+=task.progress;
					}
					if (this.listener!=null) {
						this.listener.onProgress(count2, tasks.size()*100);
					}
				}
			}
		}
	}

}
