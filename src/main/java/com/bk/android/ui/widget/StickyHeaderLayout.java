package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
* 悬浮头部布局; refresh 重新布局并重绘 (DeferredRefresh 延迟调用);
*/
public class StickyHeaderLayout extends FrameLayout {

	public StickyHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void refresh() {
		requestLayout();
		invalidate();
	}
}
