/*
 * A SquareGridView whose height is measured against a very large AT_MOST limit, so it sizes itself
 * tall enough for all its rows.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollFullGridView extends SquareGridView {

	public ScrollFullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted by 2 because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
