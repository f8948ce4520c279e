/*
 * Dispatch action forwarding progress for a task id, as current and maximum values, to each
 * non-finishing listener's onRequestProgress. A true return stops dispatch to later listeners,
 * while an exception is printed and treated as false.
 */
package com.bk.android.time.model;

/** 模型回调之一，仅用于DataModel内部。
 *
 */
class StringIntIntCallback implements CallbackDispatcher.CallbackAction<DataModel.DataModelListener> {
	final DataModel owner;
	final String taskId;
	final int curProgress;
	final int maxProgress;
	StringIntIntCallback(DataModel owner, String taskId, int curProgress, int maxProgress) {
		this.owner = owner;
		this.taskId = taskId;
		this.curProgress = curProgress;
		this.maxProgress = maxProgress;
	}
	@Override
	public boolean onCallback(DataModel.DataModelListener callback) {
		if (!callback.isFinishing()) {
			try {
				return callback.onRequestProgress(taskId, curProgress, maxProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
