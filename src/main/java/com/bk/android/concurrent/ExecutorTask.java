/*
 * Runs work once on a pool chosen by the subclass through execute(Runnable). start submits an
 * inner runnable, which takes a token from the scheduler and runs execute(). That runnable always
 * calls stop afterwards, even if execute() throws, and stop cancels the token and calls onCancel.
 */
package com.bk.android.concurrent;

/**
 * 可通过线程池执行Task
 */
public abstract class ExecutorTask implements Lifecycle{
	Runnable task;
	Scheduler.Token token;
	Scheduler scheduler;
	private boolean started = false;
	boolean idle = true;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				token = scheduler.bind();
				execute();
			} finally {
				stop();
			}
		}
	};
	{
		scheduler = Scheduler.getInstance();
	}

	public ExecutorTask() {
		this(null);
	}

	public ExecutorTask(Runnable task) {
		this.task = task;
	}

	/**
	 * 准备工作（默认不做任何处理）
	 */
	public void onPrepare() {

	}

	protected abstract void execute(Runnable runnable);

	/**
	 * 任务内容（在线程池中执行，默认执行构造时传入的task）
	 */
	public void execute() {
		if (task != null) task.run();
	}

	/**
	 * 开始执行（仅第一次调用有效）
	 */
	@Override
	public final void start() {
		// Later calls do nothing, even after the work has finished, so an instance runs at most
		// once.
		if (started)
			return;
		started = true;
		idle = false;
		execute(runnable);
	}

	/**
	 * 停止执行
	 */
	public final void stop() {
		idle = true;
		if (token != null) {
			scheduler.cancel(token);
		}
		onCancel();
	}

	/**
	 * 当此任务被停止时
	 */
	public void onCancel() {

	}

	/**
	 * 是否空闲（未执行或已结束）
	 */
	public boolean isIdle() {
		return idle;
	}

	/**
	 * 执行中是否已被停止
	 */
	public boolean isCancelled() {
		return idle;
	}
}
