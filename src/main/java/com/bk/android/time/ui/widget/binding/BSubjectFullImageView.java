/*
 * Until its image is ready, the view sizes itself at a 482:207 width-to-height ratio; after that
 * the parent's measurement stands.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;

public class BSubjectFullImageView extends BFullImageView {

	public BSubjectFullImageView(Context context) {
		super(context);
	}

	public BSubjectFullImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isImageReady()) {
			// Example: a width of 1080 gives 1080 / 482 * 207 ≈ 463.8, truncated to 463.
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 1f / 482f * 207f));
		}
	}

}
