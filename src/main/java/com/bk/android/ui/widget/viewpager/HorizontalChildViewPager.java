/*
 * ViewPager that lets content inside its pages keep horizontal drags. canScroll hit-tests its
 * direct children against the touch x and asks canScrollChild, which walks each child's tree from
 * the topmost child down. In that walk, a ChildScrollable that agrees claims the drag, and a
 * nested HorizontalChildViewPager claims it unless it is already on its first or last page in the
 * drag direction. When nothing claims the drag, canScroll returns the checkV it was given.
 * Exceptions from ViewPager's layout are printed instead of thrown.
 */
package com.bk.android.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.ui.widget.ChildScrollable;

public class HorizontalChildViewPager extends ViewPager {

	public HorizontalChildViewPager(Context context) {
		super(context);
	}
	
	public HorizontalChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns true when v or a descendant should keep a drag of dx. Recursive calls pass checkV =
	 * true and x, y shifted into the child's coordinates, including the parent's scroll.
	 */
	protected boolean canScrollChild(View v, boolean checkV, int dx, int x, int y) {
		boolean ret;
		if (v instanceof ChildScrollable && ((ChildScrollable)v).canScrollFrom(this, dx, 0, x, y)) {
			ret = true;
		}
		else {
			if (v instanceof ViewGroup) {
				if (v instanceof HorizontalChildViewPager) {
					HorizontalChildViewPager horizontalCVPager = (HorizontalChildViewPager) v;
					PagerAdapter adapter = horizontalCVPager.getAdapter();
					int childCount = horizontalCVPager.getChildCount();
					boolean edgeResult;
					// edgeResult is the value checkV takes when the nested pager sits at its edge
					// in the drag direction: false when it has more than one page and more than
					// one child view.
					if (adapter != null && adapter.getCount() > 1 && childCount > 1) {
						edgeResult = false;
					} else {
						edgeResult = !checkV;
					}
					
					int count = adapter != null ? adapter.getCount() : 0;
					int width = horizontalCVPager.getWidth() + horizontalCVPager.getPageMargin();
					
					float leftBound = Math.max(0, (horizontalCVPager.getCurrentItem() -1) * width);
					float rightBound = width * Math.min(horizontalCVPager.getCurrentItem() + 1, count - 1);

					// The nested pager is at its first or last page in the scroll direction
					if (dx > 0 ? horizontalCVPager.getCurrentItem() == 0 : horizontalCVPager.getCurrentItem() == count - 1) {
						// E.g. a nested pager with 3 pages and several child views, on page 0:
						// dragging right (dx > 0) hits the edge and checkV becomes false, so the
						// outer pager may page. Dragging left keeps checkV true, and the nested
						// pager claims the drag.
						checkV = edgeResult;
					}
				} else {
					// Other view groups never claim the drag themselves; only a descendant can.
					checkV = false;
				}
				ViewGroup g = (ViewGroup) v;
				final int scrollX = v.getScrollX();
	            final int scrollY = v.getScrollY();
	            final int count = g.getChildCount();
				
	            // Children are visited last to first, topmost first. While checkV is true, any
	            // child at all makes this return true, whether or not it scrolls.
	            for (int i = count - 1; i >= 0; i--) {
	            	final View child = g.getChildAt(i);
	            	if (canScrollChild(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop()) || checkV) {
	            		return true;
	            	}
	            }
			}
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		
		// A child is tested when x plus v's scroll falls within its left and right edges,
		// inclusive, so a point on a shared edge tests both neighbours.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			final int scrollX = v.getScrollX();
			if (childView.getLeft() <= x + scrollX && childView.getRight() >= x + scrollX
					&& canScrollChild(childView, true, dx, x, y)) {
				return true;
			}
		}
		
		return checkV;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Exceptions from ViewPager's layout are printed and swallowed, so this layout pass
		// returns normally.
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
