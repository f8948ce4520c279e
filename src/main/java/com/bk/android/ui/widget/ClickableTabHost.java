/*
 * Wraps BaseTabHost so that, once a TabClickListener is set, every setCurrentTab call is reported
 * as a tab click, whether or not the tab changes. During construction, init installs a
 * TabChangeForwarder as the base class's change listener, and the forwarder calls back into
 * notifyTabChanged. The public setOnTabChangedListener override only stores the caller's listener,
 * so the forwarder stays installed and relays each change to that listener.
 */
package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
* 切换Tab时会回调点击监听的TabHost;
*/
public class ClickableTabHost extends BaseTabHost {

	private TabClickListener onClickTabListener;
	private BaseTabHost.OnTabChangedListener tabChangedListener;

	public ClickableTabHost(Context context) {
		super(context);
		init();
	}

	public ClickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Calls super because this class's own setOnTabChangedListener only records the listener
		// and would leave the base class without the forwarder.
		super.setOnTabChangedListener(new TabChangeForwarder(this));
		onInit();
	}

	protected void onInit() {
	}

	protected void notifyTabChanged(String tag) {
		if (tabChangedListener != null) {
			tabChangedListener.onTabChanged(tag);
		}
	}

	/**
	* 切换Tab后, 如果TabClickListener不为空, 会回调onTabClick;</p>
	* Tab变化的回调仍然走OnTabChangedListener;
	*/
	@Override
	public void setCurrentTab(int index) {
		// Computed before super.setCurrentTab, since getCurrentTab returns index afterwards; e.g.
		// current tab 1 and index 1 give changed false, and the click is still reported.
		boolean changed = index != getCurrentTab();
		super.setCurrentTab(index);
		if (onClickTabListener != null) {
			onClickTabListener.onTabClick(index, changed);
		}
	}

	/**
	* 设置{@link TabClickListener}监听Tab的点击事件;
	* 如果不需要用到完整功能. 可以不调用;
	*/
	public void setOnClickTabListener(TabClickListener listener) {
		onClickTabListener = listener;
	}

	/**
	* 直接用{@link OnTabChangedListener}监听Tab变化的通信协议
	*/
	@Override
	public void setOnTabChangedListener(OnTabChangedListener listener) {
		tabChangedListener = listener;
	}

	/**
	* 监听Tab的点击事件的协议;
	*/
	public interface TabClickListener {

		/**
		* @param position 用户点击的Tab位置;
		* @param changed 当前Tab是否改变, 改变了为true没改变为false;
		*/
		public void onTabClick(int position, boolean changed);
	}
}
