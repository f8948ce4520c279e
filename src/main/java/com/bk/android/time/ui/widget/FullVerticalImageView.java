/*
 * ImageView whose measured width is set from its measured height and the drawable's aspect ratio,
 * e.g. height 300 with a 200x100 drawable gives width 600; with no drawable the normal ImageView
 * size stands.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullVerticalImageView extends ImageView {

	public FullVerticalImageView(Context context) {
		super(context);
	}
	
	public FullVerticalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getDrawable() != null) {
			int width = getMeasuredHeight() * getDrawable().getIntrinsicWidth()/ getDrawable().getIntrinsicHeight();
			setMeasuredDimension(width, getMeasuredHeight());
		}
	}
}
