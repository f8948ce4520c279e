package com.bk.android.ui.widget;

import android.view.View;

/**
 * 拦截拖动的View：返回true表示由自己处理该拖动（与{@link ChildScrollable}同形）
 */
public interface ScrollInterceptor {
	boolean onInterceptScroll(View child, int dx, int dy, int x, int y);
}
