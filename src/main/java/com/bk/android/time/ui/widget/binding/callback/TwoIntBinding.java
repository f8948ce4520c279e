/*
 * Adapts the generic binding callback to a pair of integer positions: it requires a
 * StickyExpandableListView view and two leading Integer arguments, then forwards only the unboxed
 * values to the abstract bind, without the view.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;
import com.bk.android.ui.widget.StickyExpandableListView;

/**
 * view为StickyExpandableListView且前两个参数均为Integer时的data binding统一回调接口
 */
public abstract class TwoIntBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		// Any failed check ends the call quietly; the view is checked but never handed on.
		if (obj == null || obj.length < 2 || !(view instanceof StickyExpandableListView)
				|| !(obj[0] instanceof Integer) || !(obj[1] instanceof Integer))
			return;
		final int groupPosition = (Integer) (obj[0]);
		final int childPosition = (Integer) (obj[1]);
		bind(groupPosition, childPosition);
	}

	/**
	 *
	 * @param groupPosition 第一个参数的整数值
	 * @param childPosition 第二个参数的整数值
	 */
	public abstract void bind(int groupPosition, int childPosition);

}
