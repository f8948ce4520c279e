package com.bk.android.concurrent;

/**
 * 可取消的后台动作：在线程池中执行{@link #execute()}（默认执行构造时传入的Runnable）
 */
public class ActionHandle extends PriorityExecutor {
	private boolean cancelled = false;

	public ActionHandle() {
		this(null);
	}

	public ActionHandle(Runnable task) {
		super(task);
	}

	/**
	 * 取消执行（同stop）
	 */
	public void cancel() {
		cancelled = true;
		stop();
	}

	/**
	 * 是否已被取消（正常执行结束不算取消）
	 */
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
