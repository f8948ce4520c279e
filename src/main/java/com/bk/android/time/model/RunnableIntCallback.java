/*
 * Dispatch action that passes a task, key and error code to each listener's handleTask, skipping
 * finishing listeners. A true return stops later listeners, and a thrown exception is printed and
 * counts as false.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class RunnableIntCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final Runnable task;
	final String key;
	final int taskError;
	RunnableIntCallback(DataModel owner, Runnable task, String key, int taskError) {
		this.owner = owner;
		this.task = task;
		this.key = key;
		this.taskError = taskError;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.handleTask(task, key, taskError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
