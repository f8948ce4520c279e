package com.bk.android.concurrent;

/**
 * 生命周期<br>
 * start：开始执行<br>
 * stop：停止执行<br>
 */
public interface Lifecycle {
	/**
	 * 开始执行
	 */
	public void start();

	/**
	 * 停止执行
	 */
	public void stop();
}
