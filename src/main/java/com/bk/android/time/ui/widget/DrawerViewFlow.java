/*
 * Supplies the rectangle reported by the indicator view of the pager's selected page.
 * getSelectedRect uses the selected view itself when it is a SelectedRectView, and otherwise
 * searches its subtree with findIndicator. With no selected view or no indicator it returns null.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.ui.widget.FlowHorizontalChildViewPager;

public class DrawerViewFlow extends FlowHorizontalChildViewPager implements SelectedRectProvider {
	
	public DrawerViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Depth-first in child order: each child is checked, then its own subtree, before the next
	 * sibling, and the first match wins; null when none is found.
	 */
	private SelectedRectView findIndicator(ViewGroup viewGroup) {
		SelectedRectView selectedRect = null;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof SelectedRectView) {
				selectedRect = (SelectedRectView) child;
				break;
			} else if (child instanceof ViewGroup) {
				SelectedRectView nested = findIndicator((ViewGroup) child);
				if (nested != null) {
					selectedRect = nested;
					break;
				}
			}
		}
		return selectedRect;
	}

	@Override
	public Rect getSelectedRect() {
		View selectedView = getSelectedView();
		SelectedRectView selectedRectView = null;
		if (selectedView instanceof SelectedRectView) {
			selectedRectView = (SelectedRectView) selectedView;
		} else if (selectedView instanceof ViewGroup) {
			selectedRectView = findIndicator((ViewGroup) selectedView);
		}
		return selectedRectView != null ? selectedRectView.getSelectedViewRect() : null;
	}

	@Override
	public View getView() {
		return this;
	}
}
