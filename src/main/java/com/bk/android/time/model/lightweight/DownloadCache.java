/*
 * Downloads URLs into a cache directory one at a time, using a queue of DownloadTask entries and
 * at most one DownloadThread. enqueue adds or reuses a task and starts a thread if none is
 * running. The thread downloads in the background and posts its outcome to the main thread, which
 * updates the queue and starts the next thread. currentTask is the URL that the status methods
 * report on.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadCache extends DataModel {
	class DownloadTask {
		String url;

		long downloadedBytes;

		long totalBytes;

		int retryCount;

		public DownloadTask(String url) {
			this.url = url;
		}
	}

	class DownloadThread extends Thread implements
			BitmapUtil.ProgressCallback {
		DownloadTask task;

		boolean cancelled;

		boolean succeeded;

		private DefaultHttpClient httpClient;

		@Override
		public void onProgress(final String url, final long progress,
							   final long total) {
			// Posting to the main thread keeps the task fields and listener calls on that thread.
			App.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					task.downloadedBytes = progress;
					task.totalBytes = total;
					notifyRequestEvent(url, (int) progress, (int) total);
				}

			});
		}

		public DownloadThread(DownloadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			try {
				String path = taskPath(task);
				if (FileUtil.sdcardFileExists(path)) {
					onProgress(task.url, 100, 100);
					succeeded = true;
				} else {
					// The retry count is sent as progress out of 100, so a second attempt reports
					// 1.
					onProgress(task.url, task.retryCount, 100);

					if (task.retryCount > 0) {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
						}
					}
					succeeded = BitmapUtil.downloadFile(path, task.url, this);
				}
			} catch (Exception e) {
				succeeded = false;
			}
			App.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					if (succeeded) {
						task.retryCount = 0;
						tasks.remove(task);
						notifyRequestResult(task.url, null, null);
					} else if (!cancelled) {
						task.retryCount++;
						// Only the current URL is passed to handleTask, and only once three
						// attempts have failed.
						if (currentTask != null && task.url.equals(currentTask.url)
								&& task.retryCount >= 3) {
							handleTask(null, task.url, 4);
						}
					}

					// A cancelled thread leaves downloadThread alone, because whoever cancelled it
					// has already replaced or cleared it.
					if (!cancelled) {
						downloadThread = null;
						// After success or three failures move on to the next pending task
						if (succeeded || task.retryCount >= 3) {
							// tasks holds the newest entries first, so the most recently enqueued
							// pending URL runs next. If no entry qualifies, no thread is left
							// running.
							Iterator<DownloadTask> iter = tasks.iterator();
							while (iter.hasNext()) {
								DownloadTask nextTask = iter.next();
								if (!isDownloaded(nextTask)
										&& !nextTask.url.equals(task.url)
										&& nextTask.retryCount < 3) {
									downloadThread = new DownloadThread(nextTask);
									downloadThread.start();
									break;
								}
							}
						} else {
							// For example, after the first and second failures the task restarts
							// after a two-second sleep. The third failure makes retryCount 3 and
							// the queue moves on.
							downloadThread = new DownloadThread(task);
							downloadThread.start();
						}
					}
				}

			});
		}

		/**
		 * Shutting down the connection manager aborts any request in flight on the client received
		 * through onClientReady.
		 */
		public void cancel() {
			cancelled = true;
			if (httpClient != null) {
				if (httpClient.getConnectionManager() != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}

		@Override
		public void onClientReady(DefaultHttpClient client) {
			this.httpClient = client;
		}

		public boolean isSameTask(DownloadTask compare) {
			if (compare != null) {
				return task.url.equals(compare.url);
			}
			return false;
		}

		@Override
		public boolean isCancelled() {
			this.interrupt();
			return cancelled;
		}
	}

	LinkedList<DownloadTask> tasks = new LinkedList<>();

	DownloadThread downloadThread;

	DownloadTask currentTask;

	private String taskPath(DownloadTask task) {
		return pathFor(task.url);
	}

	private static DownloadCache instance;

	private DownloadCache() {
	}

	public static DownloadCache getInstance() {
		if (instance == null) {
			instance = new DownloadCache();
		}
		return instance;
	}

	private boolean isDownloaded(DownloadTask task) {
		return FileUtil.sdcardFileExists(taskPath(task));
	}

	/**
	 * A URL that is already downloaded reports its result at once and is not queued.
	 */
	public void enqueue(String uri, boolean makeCurrent) {
		if (!TextUtils.isEmpty(uri)) {
			DownloadTask task = findTask(uri);
			if (task == null) {
				task = new DownloadTask(uri);
				if (isDownloaded(task)) {
					notifyRequestResult(uri, null, null);
					return;
				}
				tasks.add(0, task);
			}
			if (isDownloaded(task)) {
				notifyRequestResult(uri, null, null);
			} else {
				// Resetting the retries gives the current task three fresh attempts. A thread
				// working on another URL is cancelled so this one starts now.
				if (makeCurrent) {
					currentTask = task;
					currentTask.retryCount = 0;
					if (downloadThread != null
							&& !downloadThread.isSameTask(task)) {
						downloadThread.cancel();
						downloadThread = null;
					}
				}
				if (downloadThread == null) {
					downloadThread = new DownloadThread(task);
					downloadThread.start();
				} else {
					notifyRequestEvent(uri, (int) task.downloadedBytes,
							(int) task.totalBytes);
				}
			}
		}
	}

	public DownloadTask findTask(String url) {
		for (DownloadTask task : tasks) {
			String taskUrl = "";
			if (!TextUtils.isEmpty(task.url)) {
				taskUrl = task.url;
			}
			if (taskUrl.equals(url)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * The file name is the URL's hashCode appended to the font file directory; a null URL is
	 * treated as an empty string.
	 */
	public String pathFor(String url) {
		if (url == null) {
			url = "";
		}
		return CachePaths.getFontFileDir() + url.hashCode();
	}

	public String getCurrentUrl() {
		return currentTask != null ? currentTask.url : "";
	}

	public boolean isFailed() {
		return currentTask != null && currentTask.retryCount >= 3;
	}

	public boolean isRunning() {
		return currentTask != null && downloadThread != null && downloadThread.isSameTask(currentTask);
	}

	public boolean isDownloaded() {
		return currentTask != null && isDownloaded(currentTask);
	}

	public void clearCurrent() {
		currentTask = null;
	}

	/**
	 * The cancelled thread skips its follow-up work, so nothing more starts until enqueue is
	 * called again.
	 */
	public void cancelAll() {
		tasks.clear();
		if (downloadThread != null) {
			downloadThread.cancel();
			downloadThread = null;
		}
	}
}
