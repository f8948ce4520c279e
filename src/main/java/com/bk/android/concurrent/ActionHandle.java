package com.bk.android.concurrent;

/**
 * 可取消的后台动作：在线程池中执行{@link #execute()}（默认执行构造时传入的Runnable）
 */
public class ActionHandle extends PriorityExecutor {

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
		stop();
	}
}
