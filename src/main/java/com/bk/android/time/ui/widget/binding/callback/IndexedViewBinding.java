/*
 * Narrows the generic binding callback to a SudokuLayout view plus one integer argument, unboxing
 * the index and passing both to the abstract typed bind.
 */
package com.bk.android.time.ui.widget.binding.callback;

import android.view.View;

import com.bk.android.binding.callback.BindingCallback;
import com.bk.android.time.ui.widget.SudokuLayout;

/**
 * view为SudokuLayout且第一个参数为Integer时的data binding统一回调接口
 */
public abstract class IndexedViewBinding extends BindingCallback {

	@Override
	protected void bind(View view, Object... obj) {
		// Returns without reaching the subclass when the arguments are missing, the view is not a
		// SudokuLayout or the first argument is not an Integer.
		if (obj == null || obj.length < 1 || !(view instanceof SudokuLayout) || !(obj[0] instanceof Integer))
			return;
		final SudokuLayout t = (SudokuLayout) view;
		final Integer i = (Integer) obj[0];
		bind(t, i.intValue());
	}

	/**
	 *
	 * @param v 控件view
	 * @param index 第一个参数的整数值
	 */
	public abstract void bind(SudokuLayout v, int index);

}
