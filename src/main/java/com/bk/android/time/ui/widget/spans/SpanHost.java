/*
 * Supplies spans with host padding, maximum size, resources, redraw, and span-change notification.
 */
package com.bk.android.time.ui.widget.spans;

import android.content.res.Resources;

public interface SpanHost {

	
	int getViewPaddingLeft();
	int getViewPaddingTop();
	int getViewPaddingRight();
	void invalidate();
	Resources getResources();
	
	int getMaxViewWidth();
	int getMaxViewHeight();
	
	void onSpanChanged2(Object span);
}
