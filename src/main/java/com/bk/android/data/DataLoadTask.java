/*
 * Wraps a service request as an action handle whose execute runs the request's task, passing
 * itself as the lifecycle listener plus the stored handler and mode.
 */
package com.bk.android.data;

import android.os.Handler;

import com.bk.android.concurrent.ActionHandle;
import com.bk.android.concurrent.Lifecycle;

class DataLoadTask extends ActionHandle {
	final ServiceRequest loader;
	final Handler handler;
	final int mode;
	private Lifecycle listener = this;

	DataLoadTask(ServiceRequest loader, Handler handler, int mode){
		this.loader = loader;
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public void execute() {
		loader.runTask(listener, handler, mode);
	}
}
