package com.bk.android.time.model;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.time.ui.ViewModelHost;

/**
 * 监听数据模型的视图模型：按请求名接收数据模型的通知，默认不处理。
 */
public class BaseDataViewModel extends BaseViewModel implements DataModel.DataModelListener {

	public BaseDataViewModel(Context context, ViewModelHost host) {
		super(context, host);
	}

	@Override
	public boolean onModelAttached(String groupKey, DataModel model) {
		return false;
	}

	@Override
	public boolean onRequestStart(String requestKey, int requestType) {
		return false;
	}

	@Override
	public boolean onRequestStatus(String requestKey, int state) {
		return false;
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		return false;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int requestType) {
		return false;
	}

	@Override
	public boolean onRequestProgress(String requestKey, int progress, int maxProgress) {
		return false;
	}

	@Override
	public boolean handleTask(Runnable task, String requestKey, int state) {
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object data) {
		return false;
	}
}
