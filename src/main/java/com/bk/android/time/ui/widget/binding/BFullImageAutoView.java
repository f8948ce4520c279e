/*
 * Sizes an async image view from its drawable. The first width measured is remembered and resolved
 * against the incoming spec mode. Landscape or square images then get two thirds of that width and
 * portrait images get half, with height following the image's aspect ratio plus padding. Without a
 * drawable the parent's measuring is used.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BFullImageAutoView extends BAsyncImageView {

	private int fixedWidth;

	public BFullImageAutoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BFullImageAutoView(Context context) {
		super(context);
	}

	/**
	 * Resolves a suggested size against a spec. UNSPECIFIED keeps the suggestion and EXACTLY takes
	 * the spec size. AT_MOST caps the suggestion and flags MEASURED_STATE_TOO_SMALL when it caps.
	 * The masked child state bits are merged into the result.
	 */
	public static int computeSizeSpec(int suggestedSize, int mSpec,
			int childrenState) {
		int result = suggestedSize;
		int specMode = View.MeasureSpec.getMode(mSpec);
		int specSize = View.MeasureSpec.getSize(mSpec);
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			result = suggestedSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = specSize < result ? specSize | MEASURED_STATE_TOO_SMALL
					: result;
			break;
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result | (childrenState & MEASURED_STATE_MASK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// fixedWidth is captured from the first positive spec width and reused on later passes,
		// even when later specs differ.
		if (fixedWidth <= 0) {
			fixedWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (d != null) {
			int finalWidth;
			int finalHeight = 0;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			int suggestedWidth = Math.max(w + getPaddingLeft() + getPaddingRight(),
					getSuggestedMinimumWidth());
			final int sWidth = computeSizeSpec(
					suggestedWidth,
					MeasureSpec.makeMeasureSpec(fixedWidth,
							MeasureSpec.getMode(widthMeasureSpec)), 0);
			int validWidth = sWidth - (getPaddingLeft() + getPaddingRight());
			float rHW;
			if (w >= h) {
				finalWidth = (int) (validWidth * 2f / 3);
			} else {
				// evaluates to NaN, so only the last branch is taken
				rHW = 0 * 1f / 0;
				if (rHW > 2) {
					finalWidth = (int) (validWidth * 1f / 4);
				} else if (rHW > 1.5f) {
					finalWidth = (int) (validWidth * 1f / 3);
				} else {
					finalWidth = (int) (validWidth * 1f / 2);
				}
			}
			// Height keeps the intrinsic ratio. Example: a 300x200 image with finalWidth 400 gets
			// 200 * 400 / 300 = 266.
			finalHeight = (int) ((h * finalWidth * 1f / w));
			finalWidth += (getPaddingLeft() + getPaddingRight());
			finalHeight += (getPaddingTop() + getPaddingBottom());
			setMeasuredDimension(finalWidth, finalHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
