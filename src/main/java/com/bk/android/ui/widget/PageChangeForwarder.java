/*
 * Relays a FlowHorizontalChildViewPager's page events to its optional pageChangeListener, and
 * relays scrolls and selections to its childScrollListener. Each listener is read from the pager
 * at call time, so setting or clearing it on the pager takes effect without registering this
 * forwarder again.
 */
package com.bk.android.ui.widget;

import android.support.v4.view.ViewPager;

/**
* 转发页面改变的回调类;
*/
class PageChangeForwarder implements ViewPager.OnPageChangeListener {

	final FlowHorizontalChildViewPager pager;

	PageChangeForwarder(FlowHorizontalChildViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (((FlowHorizontalChildViewPager) pager).pageChangeListener != null) {
			((FlowHorizontalChildViewPager) pager).pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int index, float progress, int pixel) {
		if (((FlowHorizontalChildViewPager) pager).pageChangeListener != null) {
			((FlowHorizontalChildViewPager) pager).pageChangeListener.onPageScrolled(index, progress, pixel);
		}
		if (((FlowHorizontalChildViewPager) pager).childScrollListener != null) {
			// Turns page index and pixel offset into one horizontal position; e.g. child width
			// 300, index 2 and offset 45 give 645. That value is passed as both x values, with 0
			// for both y values.
			int position = pager.getChildWidth() * index + pixel;
			((FlowHorizontalChildViewPager) pager).childScrollListener.onChildScroll(position, 0, position, 0);
		}
	}

	@Override
	public void onPageSelected(int index) {
		if (((FlowHorizontalChildViewPager) pager).pageChangeListener != null) {
			((FlowHorizontalChildViewPager) pager).pageChangeListener.onPageSelected(index);
		}
		if (((FlowHorizontalChildViewPager) pager).childScrollListener != null) {
			((FlowHorizontalChildViewPager) pager).childScrollListener.onChildSelected(index);
		}
	}
}
