package com.bk.android.widget.image;

import com.bk.android.concurrent.AbsThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 固定线程数的任务池
 */
public class TaskExecutor extends AbsThreadPool {
	private final int threadCount;
	private final int threadPriority;
	private final boolean lastFirst;

	/**
	 * @param threadCount 线程数
	 * @param threadPriority 线程优先级（{@link Thread#MIN_PRIORITY}到{@link Thread#MAX_PRIORITY}）
	 * @param lastFirst true：后提交的任务先执行（如滚动列表中最新请求的图片）
	 */
	public TaskExecutor(int threadCount, int threadPriority, boolean lastFirst) {
		this.threadCount = threadCount;
		this.threadPriority = threadPriority;
		this.lastFirst = lastFirst;
		prepare();
	}

	/**
	 * 排队中（未执行）的任务数
	 */
	public int getQueuedCount() {
		return getExecutor().getQueue().size();
	}

	@Override
	protected int getCorePoolSize() {
		return threadCount;
	}

	@Override
	protected int getMaximumPoolSize() {
		return threadCount;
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
		if (lastFirst) {
			return new LinkedBlockingDeque<Runnable>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean offer(Runnable runnable) {
					return offerFirst(runnable);
				}
			};
		}
		return new LinkedBlockingQueue<Runnable>();
	}

	@Override
	protected ThreadFactory createThreadFactory() {
		return new NamedThreadFactory(threadPriority);
	}
}
