package com.bk.android.time.ui.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * A view that can tell the rect of its selected item, or null when none is shown.
 */
public interface SelectedRectProvider {
	Rect getSelectedRect();

	View getView();
}
