/*
 * Reports a finished background task to its owner: first the request end, then the data, or, when
 * the result has no data, handleTask with code 4.
 */
package com.bk.android.time.model;

import com.bk.android.data.DataResult;

class NotifyResultRunnable implements Runnable {
	final DataModel.BackgroundTask job;
	final DataResult result;
	NotifyResultRunnable(DataModel.BackgroundTask job, DataResult result) {
		this.job = job;
		this.result = result;
	}
	@Override
	public void run() {
		job.owner.notifyRequestEnd(job.getTaskId(), 0);
		if (result.getData() != null) {
			job.owner.notifyRequestResult(job.getTaskId(), result.getData(), result);
		} else {
			job.owner.handleTask(null, job.getTaskId(), 4);
		}
	}
}
