/*
 * Change listener that ClickableTabHost installs on BaseTabHost; it passes each tag to
 * ClickableTabHost's notifyTabChanged.
 */
package com.bk.android.ui.widget;

/**
* 转发Tab改变的回调;
*/
class TabChangeForwarder implements BaseTabHost.OnTabChangedListener {
	final ClickableTabHost owner;

	TabChangeForwarder(ClickableTabHost owner) {
		this.owner = owner;
	}

	@Override
	public void onTabChanged(String tag) {
		owner.notifyTabChanged(tag);
	}
}
