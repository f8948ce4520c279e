package com.bk.android.time.ui;

import android.os.Bundle;
import android.view.View;

import com.bk.android.time.ui.widget.MainRootLayout;

import gueei.binding.Binder;

/**
 * LoadableFragment whose content starts loading when the page is ready and is released with the
 * page; it can block touches on its content.
 */
public abstract class BaseAppFragment extends LoadableFragment {
	private boolean touchEnabled;

	/**
	 * 页面就绪，开始加载内容；返回是否已处理
	 */
	public abstract boolean onContentReady();

	/**
	 * 释放内容
	 */
	public abstract void onContentRelease();

	@Override
	public void onLoad() {
		onContentReady();
	}

	@Override
	public void onRelease() {
		onContentRelease();
	}

	protected View bindView(Binder.InflateResult result, Object... viewModels) {
		return bindViews(result, viewModels);
	}

	/**
	 * 内容是否响应触摸，默认不响应
	 */
	protected void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
		if (getView() instanceof MainRootLayout) {
			((MainRootLayout) getView()).setTouchEnabled(enabled);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTouchEnabled(touchEnabled);
	}
}
