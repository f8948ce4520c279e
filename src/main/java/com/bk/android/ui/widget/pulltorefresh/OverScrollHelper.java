package com.bk.android.ui.widget.pulltorefresh;

/**
 * Over-scroll of a refreshable view: a drag past its top pulls the header.
 */
public final class OverScrollHelper {

	private OverScrollHelper() {
	}

	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			boolean isTouchEvent) {
		if (isTouchEvent && deltaY < 0 && scrollY + deltaY <= 0) {
			view.pullBy(-deltaY / PullToRefreshBase.FRICTION);
		}
	}
}
