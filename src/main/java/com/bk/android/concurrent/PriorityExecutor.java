/*
 * Runs ExecutorTask work on one shared pool whose PriorityBlockingQueue orders waiting tasks by
 * PrioritizedRunnable priority.
 */
package com.bk.android.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 优先线程池
 */
public class PriorityExecutor extends ExecutorTask {

	private PriorityThreadPool pool;

	{
		// Every PriorityExecutor submits to this same process-wide pool.
		pool = PriorityThreadPool.getInstance();
	}

	public PriorityExecutor() {
		this(null);
	}

	public PriorityExecutor(Runnable task) {
		super(task);
	}

	@Override
	protected void execute(Runnable runnable) {
		pool.execute(runnable);
	}

	private static class PriorityThreadPool extends AbsThreadPool {
		private static PriorityThreadPool instance = new PriorityThreadPool();

		public static synchronized PriorityThreadPool getInstance() {
			if (instance == null) {
				instance = new PriorityThreadPool();
			}
			return instance;
		}

		@Override
		protected int getCorePoolSize() {
			return 6;
		}

		@Override
		protected Runnable wrap(Runnable runnable) {
			// PriorityBlockingQueue needs Comparable elements, so any other runnable, including
			// ExecutorTask's inner runnable, is wrapped with priority 0.
			return runnable instanceof Comparable ? super.wrap(runnable) : super.wrap(new DefaultPrioritizedRunnable(runnable));
		}

		@Override
		protected int getMaximumPoolSize() {
			return 100;
		}

		@Override
		protected long getKeepAliveTime() {
			// Idle threads above the six core threads end after 100 milliseconds.
			return 100;
		}

		@Override
		protected TimeUnit getTimeUnit() {
			return TimeUnit.MILLISECONDS;
		}

		@Override
		protected BlockingQueue<Runnable> createQueue() {
			return new PriorityBlockingQueue<Runnable>();
		}
	}
}
