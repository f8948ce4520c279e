/*
 * Runnable that tells the task's owner model the task's request has started, passing 1.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class NotifyLoadRunnable implements Runnable {
	final DataModel.BackgroundTask job;
	NotifyLoadRunnable(DataModel.BackgroundTask job) {
		this.job = job;
	}
	@Override
	public void run() {
		this.job.owner.notifyRequestStart(job.getTaskId(), 1);
	}
}
