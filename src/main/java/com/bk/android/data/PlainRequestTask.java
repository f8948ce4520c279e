/*
 * Runs a ServiceRequest through PriorityExecutor; execute hands this instance to runTask, which
 * ignores the run unless it is still the owner's current task.
 */
package com.bk.android.data;

import android.os.Handler;

import com.bk.android.concurrent.Lifecycle;
import com.bk.android.concurrent.PriorityExecutor;

class PlainRequestTask extends PriorityExecutor {
	final ServiceRequest owner;
	final Handler handler;
	final int clientId;
	private Lifecycle selfTask = this;
	
	PlainRequestTask(ServiceRequest owner,Handler handler,int clientId) {
		this.owner = owner;
		this.handler = handler;
		this.clientId = clientId;
	}
	
	@Override
	public void execute() {
            this.owner.runTask(selfTask,handler,clientId);
	}
}
