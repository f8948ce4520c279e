package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 可由模型要求弹出/收起输入法的编辑框
 */
public class CommonEditText extends SafeEditText {

	public CommonEditText(Context context) {
		super(context);
	}

	public CommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param input true：获取焦点并弹出输入法，false：收起输入法
	 */
	public void requestInput(boolean input) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (input) {
			requestFocus();
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			clearFocus();
		}
	}
}
