package com.bk.android.time.ui.widget;

import android.graphics.Rect;

/**
 * A view inside a page that marks the rect of the page's selected item.
 */
public interface SelectedRectView {
	Rect getSelectedViewRect();
}
