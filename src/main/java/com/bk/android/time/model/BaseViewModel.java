package com.bk.android.time.model;

import android.app.Activity;
import android.content.Context;

import com.bk.android.time.app.observer.ContextObserver;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.ui.ViewModelHost;

/**
 * 视图模型基类：持有界面上下文与宿主，提供字符串、对话框、加载视图等常用操作。
 */
public class BaseViewModel extends CallbackDispatcher<Object> implements ContextObserver {
	private Context context;
	private ViewModelHost host;
	private BaseDialogViewModel waitingDialog;

	public BaseViewModel(Context context, ViewModelHost host) {
		this.context = context;
		this.host = host;
		if (host != null) {
			host.addViewContextObservable(this);
		}
	}

	@Override
	public Context getContext() {
		return context != null ? context : super.getContext();
	}

	public ViewModelHost getHost() {
		return host;
	}

	public void loadDetail() {
	}

	/**
	 * 界面销毁时释放
	 */
	public void onDetailLoaded() {
	}

	/**
	 * 界面销毁时释放：由{@link #onDetailLoaded()}释放视图模型持有的数据
	 */
	public void onRelease() {
		onDetailLoaded();
	}

	public String getString(int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	public void finish() {
		if (host != null) {
			host.finish();
		} else if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public boolean isFinishing() {
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	public BaseDialogViewModel bindDialogViewModel(String tag, Object extra, Object... args) {
		return host != null ? host.bindDialogViewModel(tag, extra, args) : null;
	}

	public void showDefaultWaitingDialog() {
		if (waitingDialog == null) {
			waitingDialog = bindDialogViewModel("WAITING_DIALOG", null);
		}
		if (waitingDialog != null && !waitingDialog.isShowing()) {
			waitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.finish();
		}
	}

	public void showLoadView() {
		if (host instanceof LoadViewHost) {
			((LoadViewHost) host).showLoadView();
		}
	}

	public void hideLoadView() {
		if (host instanceof LoadViewHost) {
			((LoadViewHost) host).hideLoadView();
		}
	}

	/**
	 * 需要登录的操作：由宿主（{@link ActivityContext}）在登录后执行
	 */
	public void runDeferred(Runnable task) {
		if (host instanceof ActivityContext) {
			((ActivityContext) host).runAfterLogin(task);
		} else if (context instanceof ActivityContext) {
			((ActivityContext) context).runAfterLogin(task);
		} else if (task != null) {
			task.run();
		}
	}

	public void postDelayed(Runnable task, long delay) {
		postDelayed2(task, delay);
	}

	@Override
	public void onUserLoginStateChange(boolean isLoggedIn) {
	}

	@Override
	public void onNetworkChange(boolean connected) {
	}

	@Override
	public void onLanguageChange() {
	}
}
