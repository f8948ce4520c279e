/*
 * Passes only the bound view to the abstract single-argument bind, so subclasses see neither the
 * argument array nor its length.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;

/**
 * 只使用view、忽略其余参数时的data binding统一回调接口
 */
public abstract class ViewBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		bind(view);
	}

	public abstract void bind(View view);
}
