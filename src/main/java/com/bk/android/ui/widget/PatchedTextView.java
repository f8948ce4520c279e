package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the same guard as {@link SafeEditText}: on ArrayIndexOutOfBoundsException from
 * spanned text, measuring is retried once with the text as a plain String.
 */
public class PatchedTextView extends TextView {

	public PatchedTextView(Context context) {
		super(context);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			if (getText() != null) {
				setText(getText().toString());
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
}
