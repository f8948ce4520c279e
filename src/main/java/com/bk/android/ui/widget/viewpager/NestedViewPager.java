/*
 * ViewPager that, before taking a horizontal drag, searches the touched child's view tree for
 * something that can still scroll. That can be a ChildScrollable that says it can, or a nested
 * NestedViewPager that is not at its edge in the drag direction. If either is found, the drag is
 * left to that inner view.
 */
package com.bk.android.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.ui.widget.ChildScrollable;

public class NestedViewPager extends ViewPager {

	public NestedViewPager(Context context) {
		super(context);
	}

	public NestedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tests v and then its children from the topmost down, passing x and y converted into each
	 * child's coordinates by adding v's scroll and subtracting the child's offset.
	 */
	protected boolean canScrollRecursive(View v, boolean checkV, int dx, int x,
			int y) {
		final boolean result;
		if (v instanceof ChildScrollable && ((ChildScrollable) v).canScrollFrom(this, dx, 0, x, y)) {
			result = true;
		} else {
			boolean ignoreEdgeHandle = checkV;
			if (v instanceof ViewGroup) {
				if (v instanceof NestedViewPager) {
					NestedViewPager pager = (NestedViewPager) v;
					PagerAdapter adapter = pager.getAdapter();
					int childCount = pager.getChildCount();
					// Edge handling is off when the inner pager has an adapter with more than one
					// page and more than one child; otherwise it is the inverse of checkV.
					boolean edgeHandle = adapter != null
							&& adapter.getCount() > 1
							&& childCount > 1 ? false : !checkV;

					final int count = adapter != null ? adapter.getCount() : 0;
					final int width = pager.getWidth() + pager.getPageMargin();
					float marginOffset = Math.max(0,
							(pager.getCurrentItem() - 1) * width);
					float marginOffset2 = width
							* Math.min(pager.getCurrentItem() + 1, count - 1);

					// With dx > 0 the edge is item 0, otherwise it is the last item. For example,
					// with three pages at item 2 and dx < 0 the pager is at its edge, so
					// ignoreEdgeHandle becomes false and only its children can claim the drag. At
					// item 1, ignoreEdgeHandle stays checkV, which is true in recursion, so the
					// inner pager claims the drag.
					boolean atEdge;
					if (dx > 0) {
						// 向左滑动
						atEdge = pager.getCurrentItem() == 0;
					} else {
						// 向右滑动
						atEdge = pager.getCurrentItem() == count - 1;
					}
					if (atEdge) {
						ignoreEdgeHandle = edgeHandle;
					}
				} else {
					// Plain view groups never claim the drag themselves; only a scrollable
					// descendant can.
					ignoreEdgeHandle = false;
				}
				// 查找看是否需要特殊处理这个View
				final ViewGroup group = (ViewGroup) v;
				final int scrollX = v.getScrollX();
				final int scrollY = v.getScrollY();
				final int count = group.getChildCount();
				// Count backwards - let topmost views consume scroll distance
				// first.
				for (int i = count - 1; i >= 0; i--) {
					final View child = group.getChildAt(i);
					if ((canScrollRecursive(
							child,
							true,
							dx,
							x + scrollX - child.getLeft(),
							y + scrollY - child.getTop())) || ignoreEdgeHandle) {
						return true;
					}
				}
			}
			result = false;
		}
		return result;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getLeft() <= x + v.getScrollX()
					&& child.getRight() >= v.getScrollX() + x
					&& canScrollRecursive(child, true, dx, x, y)) {
				return true;
			}
		}

		return checkV;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
