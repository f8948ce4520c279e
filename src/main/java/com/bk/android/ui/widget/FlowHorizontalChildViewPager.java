package com.bk.android.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.ui.widget.viewflow.CircleFlowIndicator;
import com.bk.android.ui.widget.viewpager.HorizontalChildViewPager;

/**
 * 带页面指示器的ViewPager：页面滚动与选中同时转给页面监听器和指示器
 */
public class FlowHorizontalChildViewPager extends HorizontalChildViewPager {

	/**
	 * 页面滚动监听（指示器）
	 */
	public interface ChildScrollListener {
		/**
		 * @param h 横向滚动位置（页宽 * 页序号 + 页内偏移）
		 */
		void onChildScroll(int h, int v, int oldh, int oldv);

		void onChildSelected(int position);
	}

	ViewPager.OnPageChangeListener pageChangeListener;
	ChildScrollListener childScrollListener;

	public FlowHorizontalChildViewPager(Context context) {
		super(context);
		super.setOnPageChangeListener(new PageChangeForwarder(this));
	}

	public FlowHorizontalChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new PageChangeForwarder(this));
	}

	/**
	 * 只保留一个监听器，由{@link PageChangeForwarder}转发
	 */
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		childScrollListener = indicator;
		if (indicator != null) {
			indicator.setViewPager(this);
		}
	}

	/**
	 * 页数
	 */
	public int getCount() {
		PagerAdapter adapter = getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * 页宽
	 */
	public int getChildWidth() {
		return getWidth();
	}

	/**
	 * 当前页的视图：页按 (页宽 + 页距) * 页序号 排开
	 */
	public View getSelectedView() {
		int left = getPaddingLeft() + (getWidth() + getPageMargin()) * getCurrentItem();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() == left) {
				return child;
			}
		}
		return null;
	}
}
