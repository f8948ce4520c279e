package com.bk.android.time.model;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.util.ToastUtils;

/**
 * 网络数据视图模型：界面还没有内容时（{@link #hasNetwork()}为false），可重试的请求在宿主上显示加载视图，
 * 失败时显示带重试的网络错误视图；已有内容时失败只提示。
 */
public class BaseNetDataViewModel extends BaseDataViewModel {
	private int loadingCount;

	public BaseNetDataViewModel(Context context, ViewModelHost host) {
		super(context, host);
	}

	/**
	 * 界面是否已有内容
	 */
	protected boolean hasNetwork() {
		return false;
	}

	/**
	 * 该请求失败时是否显示重试视图
	 */
	protected boolean isRetryable(String requestKey) {
		return true;
	}

	private boolean isLoadViewShown(String requestKey) {
		return !hasNetwork() && isRetryable(requestKey);
	}

	@Override
	public boolean onRequestStart(String requestKey, int requestType) {
		if (isLoadViewShown(requestKey)) {
			loadingCount++;
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int requestType) {
		if (loadingCount > 0) {
			loadingCount--;
			if (loadingCount == 0) {
				hideLoadView();
			}
		}
		return false;
	}

	/**
	 * state 5为无网络
	 */
	@Override
	public boolean handleTask(Runnable task, String requestKey, int state) {
		if (isLoadViewShown(requestKey) && getHost() instanceof FragmentHost) {
			if (state == 5) {
				((FragmentHost) getHost()).showNetworkOff(false);
			} else {
				((FragmentHost) getHost()).showNetworkError(task, false);
			}
		} else {
			ToastUtils.showShortResToast(getContext(), state == 5 ? R.string.tip_on_net : R.string.tip_err_server);
		}
		return true;
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object data) {
		String msg = data instanceof BaseEntity ? ((BaseEntity<?>) data).getErrMsg() : null;
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showShortToast(getContext(), msg);
		} else {
			ToastUtils.showShortResToast(getContext(), R.string.tip_err_server);
		}
		return true;
	}
}
