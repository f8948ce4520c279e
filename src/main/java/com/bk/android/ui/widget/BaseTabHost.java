package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost基类：setupTabs即{@link TabHost#setup()}，Tab改变监听用{@link OnTabChangedListener}
 */
public class BaseTabHost extends TabHost {

	/**
	 * Tab改变的回调
	 */
	public interface OnTabChangedListener extends TabHost.OnTabChangeListener {
	}

	public BaseTabHost(Context context) {
		super(context);
	}

	public BaseTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 查找tabs与tabcontent（需先于addTab调用）
	 */
	public void setupTabs() {
		setup();
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		super.setOnTabChangedListener(listener);
	}
}
