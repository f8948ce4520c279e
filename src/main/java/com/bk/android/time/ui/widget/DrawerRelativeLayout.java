package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that folds like a drawer: its first child always shows, the others only while it is
 * expanded.
 */
public class DrawerRelativeLayout extends RelativeLayout {
	private boolean expanded = true;

	public DrawerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		setDrawerVisible(true);
	}

	public void collapse() {
		setDrawerVisible(false);
	}

	private void setDrawerVisible(boolean visible) {
		expanded = visible;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
		}
	}
}
