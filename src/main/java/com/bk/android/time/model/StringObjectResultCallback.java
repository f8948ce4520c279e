/*
 * Dispatch action delivering a task's data and full result to each non-finishing listener's
 * onRequestResult. The first listener returning true ends delivery, and an exception is printed
 * and treated as false so the next listener still gets it.
 */
package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class StringObjectResultCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final String taskId;
	final Object data;
	final DataResult result;
	StringObjectResultCallback(DataModel owner, String taskId, Object data, DataResult result) {
		this.owner = owner;
		this.taskId = taskId;
		this.data = data;
		this.result = result;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.onRequestResult(taskId, data, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
