package com.bk.android.widget.image;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool of image threads at one thread priority. With lastInFirstOut the newest request
 * runs first (the image the user is looking at now).
 */
public class TaskExecutor {
	private final ThreadPoolExecutor executor;

	public TaskExecutor(int threadCount, final int threadPriority, boolean lastInFirstOut) {
		LinkedBlockingDeque<Runnable> queue = lastInFirstOut ? new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable runnable) {
				return super.offerFirst(runnable);
			}
		} : new LinkedBlockingDeque<Runnable>();
		executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, queue,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "image-loader");
						thread.setPriority(threadPriority);
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	public int getQueuedCount() {
		return executor.getQueue().size();
	}
}
