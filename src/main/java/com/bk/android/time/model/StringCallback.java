/*
 * Dispatch action telling each non-finishing listener that the owner model is attached under a
 * task id. A true return ends dispatch, and an exception counts as false.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class StringCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final String taskId;
	StringCallback(DataModel owner, String taskId) {
		this.owner = owner;
		this.taskId = taskId;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.onModelAttached(taskId, owner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
