/*
 * Base class for lazily built ThreadPoolExecutor pools, where subclasses supply the sizes,
 * keep-alive, queue, thread factory and an optional queue removal policy. A call to execute wraps
 * the task, then calls prepare to create the queue and executor on demand. Next, purge lets the
 * policy drop queued tasks from the head, and finally the task is handed to the executor. The
 * nested runnables give priority ordering for priority queues, and the nested factory builds named
 * non-daemon threads. Every pool adds itself to a static list when it is constructed.
 */
package com.bk.android.concurrent;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用线程池（内存）
 */
public abstract class AbsThreadPool {
	/**
	 * Every constructed pool is added here by the constructor.
	 */
	private static ArrayList<AbsThreadPool> instances = new ArrayList<AbsThreadPool>();
	protected BlockingQueue<Runnable> queue;
	protected ThreadPoolExecutor executor;
	private RemovalPolicy removalPolicy;
	/**
	 * Once true, prepare returns false and execute drops every task it is given.
	 */
	private boolean destroyed;

	/**
	 * 排队移除策略
	 */
	public static interface RemovalPolicy {
		/**
		 * 是否移除的判决
		 *
		 * @return true==移除（从队列头开始），false==停止之
		 */
		boolean shouldRemove(BlockingQueue<Runnable> queue);
	}

	public AbsThreadPool() {
		instances.add(this);
		destroyed = false;
	}

	/**
	 * 执行一个任务
	 */
	public final void execute(Runnable runnable) {
		if (runnable != null) {
			// A subclass may replace the task or return null, and null drops the task.
			runnable = wrap(runnable);
			// prepare must succeed before purge, because purge reads the executor's queue; purge
			// then trims queued tasks before the new one is added.
			if (runnable != null && prepare()) {
				purge();
				executor.execute(runnable);
			}
		}
	}

	/**
	 * 核心线程数
	 */
	protected abstract int getCorePoolSize();

	/**
	 * 在放入线程池之前包装runnable
	 */
	protected Runnable wrap(Runnable runnable) {
		return runnable;
	}

	/**
	 * 最大线程数
	 */
	protected abstract int getMaximumPoolSize();

	/**
	 * 存活时间
	 */
	protected abstract long getKeepAliveTime();

	/**
	 * 时间单位
	 */
	protected abstract TimeUnit getTimeUnit();

	/**
	 * 创建任务排队队列
	 */
	protected abstract BlockingQueue<Runnable> createQueue();

	/**
	 * 排除策略
	 *
	 * @return {@link RemovalPolicy}实例或null（不予队列策略）。如果非null，则将在每次提交任务前判断是否移除队列中的任务
	 */
	protected RemovalPolicy createRemovalPolicy() {
		// 默认不进行排队策略
		return null;
	}

	/**
	 * 创建工厂
	 */
	protected ThreadFactory createThreadFactory() {
		return new NamedThreadFactory(Thread.NORM_PRIORITY);
	}

	/**
	 * 准备（按需创建队列和线程池）
	 */
	public boolean prepare() {
		if (destroyed) {
			return false;
		}
		// The unlocked check skips the lock when everything exists, and the checks are repeated
		// inside the lock so a caller that waited does not build a second executor.
		if (queue == null || executor == null || executor.isShutdown()) {
			synchronized (this) {
				// The queue is created once and reused by any executor that replaces a shut-down
				// one.
				if (queue == null) {
					queue = createQueue();
				}
				if (executor == null || executor.isShutdown()) {
					// The removal policy is recreated together with each new executor.
					removalPolicy = createRemovalPolicy();
					executor = new ThreadPoolExecutor(getCorePoolSize(), getMaximumPoolSize(),
							getKeepAliveTime(), getTimeUnit(), queue, createThreadFactory());
				}
			}
		}
		return true;
	}

	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	protected void purge() {
		if (removalPolicy != null) {
			BlockingQueue<Runnable> queue = executor.getQueue();
			// Each poll removes the current head, and removed tasks are discarded without running.
			while (removalPolicy.shouldRemove(queue)) {
				queue.poll();
			}
		}
	}

	/**
	 * 优先级处理
	 */
	public static class PrioritizedRunnable implements Runnable, Comparable {
		protected long priority;
		private Runnable task;

		public PrioritizedRunnable(Runnable task, int priority) {
			this.task = task;
			setPriority(priority);
		}

		public int compare(PrioritizedRunnable o) {
			// A higher priority sorts first in a priority queue; for example, this=5 and o=1 gives
			// 1-5=-4, so this goes ahead of o.
			return (int) (o.priority - priority);
		}

		protected void setPriority(int priority) {
			this.priority = priority;
		}

		@Override
		public int compareTo(Object o) {
			return compare((PrioritizedRunnable) o);
		}

		@Override
		public void run() {
			if (task != null) {
				task.run();
				// Clearing the reference makes any later run call do nothing.
				task = null;
			}
		}
	}

	public static class DefaultPrioritizedRunnable extends PrioritizedRunnable {
		private long sequence = 0;

		public DefaultPrioritizedRunnable(Runnable task) {
			super(task, 0);
		}

	}

	public static class NamedThreadFactory implements ThreadFactory {
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private Integer priority;

		public NamedThreadFactory(Integer priority) {
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() :
					Thread.currentThread().getThreadGroup();
			// The first factory created yields thread names such as "AbsThreadPool - 1 - thread -
			// 1", then "- 2" for the next thread.
			namePrefix = "AbsThreadPool - " +
					POOL_NUMBER.getAndIncrement() +
					" - thread - ";
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 means the platform default is used.
			Thread t = new Thread(group, r,
					namePrefix + threadNumber.getAndIncrement(),
					0);
			// New threads inherit the daemon flag from their creator, so it is cleared here.
			if (t.isDaemon()) t.setDaemon(false);
			if (priority == null) t.setPriority(Thread.NORM_PRIORITY);
			else t.setPriority(priority);
			return t;
		}
	}
}
