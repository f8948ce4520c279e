/*
 * Forwards the generic binding call to an abstract bind that receives the view as a
 * PullToRefreshBase, discarding every other argument.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * view为下拉刷新基本view时的data binding统一回调接口
 */
public abstract class PullToRefreshBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		// The view must be a PullToRefreshBase: there is no type check, so another view type
		// throws ClassCastException.
		final PullToRefreshBase<?> t = (PullToRefreshBase<?>) view;
		bind(t);
	}

	public abstract void bind(PullToRefreshBase<?> t);
}
