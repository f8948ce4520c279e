/*
 * Dispatch action that passes a task, key and data object to each listener's handleTaskError,
 * skipping finishing listeners. An exception is printed and treated as false, so later listeners
 * still run.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class RunnableObjectCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final Runnable task;
	final String key;
	final Object data;
	RunnableObjectCallback(DataModel owner, Runnable task, String key, Object data) {
		this.owner = owner;
		this.task = task;
		this.key = key;
		this.data = data;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.handleTaskError(task, key, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
