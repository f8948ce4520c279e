package com.bk.android.ui.widget;

import android.view.View;

/**
 * 能自己处理横向拖动的子View：外层ViewPager拖动前先询问它
 */
public interface ChildScrollable {
	/**
	 * @param parent 询问的外层View
	 * @param dx 拖动距离
	 * @param dy 拖动距离
	 * @param x 触点相对本View的x
	 * @param y 触点相对本View的y
	 * @return true：由本View处理拖动
	 */
	boolean canScrollFrom(View parent, int dx, int dy, int x, int y);
}
