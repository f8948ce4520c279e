/*
 * Sends a browse request for a non-empty record id through the DataModel request path, using one
 * shared instance; the task and request hooks it overrides have empty bodies.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;

import com.bk.android.time.data.request.net.RecordBrowseRequest;
import com.bk.android.time.model.DataModel;

public class RecordBrowseModel extends DataModel {

	private static RecordBrowseModel instance;
	
	private RecordBrowseModel(){
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RecordBrowseModel getInstance(){
		if(instance==null){
			instance=new RecordBrowseModel();
		}
		return instance;
	}
	
	public void addBrowseRecord(String recordId){
		// TextUtils.isEmpty is true for both null and an empty string, so neither one sends a
		// request.
		if(!TextUtils.isEmpty(recordId))
			executeRequest(new RecordBrowseRequest(recordId));
	}

	@Override
	protected void handleTask(Runnable task, String taskName, int taskId) {
		
	}

	@Override
	protected void handleTaskError(Runnable task, String taskName,
			Object result) {
		
	}

	@Override
	protected void notifyRequestStart(String requestName, int reqCode) {
		
	}

	@Override
	protected void notifyRequestEnd(String requestName, int reqCode) {
		
	}
}
