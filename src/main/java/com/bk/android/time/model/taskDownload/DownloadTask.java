/*
 * Base for one download attempt. The manager builds it, and execute runs it with the task data on
 * a pool thread, reporting progress through the listener passed in. cancel only sets the cancelled
 * flag and does not interrupt execute, so stopping early depends on execute reading that flag.
 */
package com.bk.android.time.model.taskDownload;

/**
 * 定义一个下载任务。
 * 
 */
public abstract class DownloadTask<T> {
		/**
		 *下载任务监听，提供任何被监听对象的进度通知
		 */
		public interface DownloadTaskListener {
			void onProgress(DownloadTask<?> task, final int current, final int max);
		}
		protected DownloadTaskListener manager;
		protected boolean cancelled;

		public DownloadTask(DownloadTaskListener TaskDownloadManager) {
			this.manager = TaskDownloadManager;
			cancelled = false;
		}

		void cancel() {
			cancelled = true;
		}

		/**
		 * 执行
		 * @param data 这个执行任务的数据
		 */
		abstract void execute(T data);
}
