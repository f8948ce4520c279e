/*
 * Narrows the generic binding callback to a CalendarGridView and one integer, handing both to the
 * abstract typed bind after unboxing.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;
import com.bk.android.time.ui.widget.CalendarGridView;

/**
 * view为CalendarGridView且第一个参数为Integer时的data binding统一回调接口
 */
public abstract class ViewIntBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		// A null or empty argument array, a view of another type or a non-Integer first argument
		// all skip the subclass call.
		if (obj == null || obj.length < 1 || !(view instanceof CalendarGridView) || !(obj[0] instanceof Integer))
			return;
		final CalendarGridView v = (CalendarGridView) view;
		final Integer i = (Integer) obj[0];
		bind(v, i.intValue());
	}

	/**
	 *
	 * @param view 日历控件
	 * @param index 第一个参数的整数值
	 */
	public abstract void bind(CalendarGridView view, int index);

}
