/*
 * Dispatch action forwarding a request's end, with its task id and request type, to each
 * non-finishing listener's onRequestEnd. A true return stops later listeners, and a thrown
 * exception is printed and counts as false.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class StringIntCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final String taskId;
	final int requestType;
	StringIntCallback(DataModel owner, String taskId, int requestType) {
		this.owner = owner;
		this.taskId = taskId;
		this.requestType = requestType;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.onRequestEnd(taskId, requestType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
