/*
 * Lets Scheduler code cancel an OSS storage task; cancel() simply delegates to the wrapped
 * TaskHandler.
 */
package com.bk.android.time.util;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.bk.android.concurrent.Scheduler;

/*package*/ final class OssTaskCanceller implements Scheduler.Cancelable {
	final TaskHandler handler;

	/*package*/ OssTaskCanceller(TaskHandler handler) {
		this.handler = handler;
	}
	@Override
	public void cancel() {
		handler.cancel();
	}
}
