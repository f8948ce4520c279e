/*
 * Applies a finished run only if its task is still the owner's current one, clearing task and
 * copying status, error and cacheKeys before onDataLoaded reads them.
 */
package com.bk.android.data;

import com.bk.android.concurrent.Lifecycle;

class TaskCompletion implements Runnable {
	final ServiceRequest owner;
    final Lifecycle task;
    final BaseDataRequest.RequestResult result;
    
	TaskCompletion(ServiceRequest owner,Lifecycle task,BaseDataRequest.RequestResult result) {
		this.owner = owner;
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void run() {
        if(task == owner.task){
        	owner.task = null;
        	owner.state = result.status;
        	owner.error = result.error;
        	owner.groupKeys = result.cacheKeys;
            owner.callback.onDataLoaded(owner, result.data, result.fromCache);
        }
    }
}
