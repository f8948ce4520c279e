/*
 * ListView whose smoothScrollToPosition, on API 14 and up, calls smoothScrollToPositionFromTop
 * with offset 0 and duration 0 so the target row lands at the top; older versions keep the default
 * scroll.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class QuickSmoothListView extends ListView {

	public QuickSmoothListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void smoothScrollToPosition(int position) {
		if (Build.VERSION.SDK_INT >= 14){
			super.smoothScrollToPositionFromTop(position, 0, 0);
		} else {
			super.smoothScrollToPosition(position);
		}
	}
}
