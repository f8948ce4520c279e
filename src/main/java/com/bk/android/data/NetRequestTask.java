/*
 * Runs a ServiceRequest on the shared ServiceRequest.TaskExecutor pool, passing itself so runTask
 * can tell whether it is still the owner's current task.
 */
package com.bk.android.data;

import android.os.Handler;

import com.bk.android.concurrent.Lifecycle;

class NetRequestTask extends ServiceRequest.TaskExecutor {
	final ServiceRequest owner;
	final Handler handler;
	final int clientId;
	private Lifecycle selfTask = this;
	
	NetRequestTask(ServiceRequest owner,Handler handler,int clientId) {
		this.owner = owner;
		this.handler = handler;
		this.clientId = clientId;
	}
	
	@Override
	public void execute() {
           this.owner.runTask(selfTask,handler,clientId);
	}
}
