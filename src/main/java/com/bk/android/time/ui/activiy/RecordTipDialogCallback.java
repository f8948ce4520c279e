/*
 * Model listener for the tip dialog screen that handles only requests whose key
 * tipViewModel.isRemindKey accepts and passes every other key to the empty base listener. For a
 * remind request, the activity's dialogViewModel is shown when the request starts and closed when
 * it ends. A result shows a success toast and finishes the activity. A handed-over or failed task
 * shows the server error toast. Returning true marks an event as handled here.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.ToastUtils;

class RecordTipDialogCallback extends DataModel.EmptyDataModelListener {
	final RecordTipDialogActivity activity;

	RecordTipDialogCallback(RecordTipDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleTask(Runnable task, String what, int arg1) {
		// Shows the same server error toast that handleTaskError shows.
		if (activity.tipViewModel.isRemindKey(what)) {
			ToastUtils.showShortResToast(activity.this_, R.string.tip_err_server);
			return true;
		}
		return super.handleTask(task, what, arg1);
	}

	@Override
	public boolean handleTaskError(Runnable task, String what, Object error) {
		if (activity.tipViewModel.isRemindKey(what)) {
			ToastUtils.showShortResToast(activity.this_, R.string.tip_err_server);
			return true;
		}
		return super.handleTaskError(task, what, error);
	}

	@Override
	public boolean onRequestStart(String what, int arg1) {
		if (activity.tipViewModel.isRemindKey(what)) {
			activity.dialogViewModel.show();
			return true;
		}
		return super.onRequestStart(what, arg1);
	}

	@Override
	public boolean onRequestResult(String what, Object result, DataResult<?> arg2) {
		if (activity.tipViewModel.isRemindKey(what)) {
			// The fixed text is shown before finish so the toast is already queued when the screen
			// closes.
			ToastUtils.showShortToast(activity.this_, "已经提醒他们了！");
			activity.finish();
			return true;
		}
		return super.onRequestResult(what, result, arg2);
	}

	@Override
	public boolean onRequestEnd(String what, int arg1) {
		if (activity.tipViewModel.isRemindKey(what)) {
			// Closes the dialog that onRequestStart opened for the same key.
			activity.dialogViewModel.finish();
			return true;
		}
		return super.onRequestEnd(what, arg1);
	}
}
