/*
 * EditText whose measure, gravity and setText calls catch ArrayIndexOutOfBoundsException, print
 * it, and retry with the text reduced to a plain String.
 */
package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class SafeEditText extends EditText {

	public SafeEditText(Context context) {
		super(context);
	}

	public SafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			if (getText()!=null) {
				// Replacing the text with its String form drops any spans before measuring again;
				// if this second measure throws, the exception propagates.
				setText(getText().toString());
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
	
	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			if (getText()!=null) {
				// Same recovery as in onMeasure; a second failure here propagates too.
				setText(getText().toString());
				super.setGravity(gravity);
			}
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			if (text!=null) {
				// Retries with a String copy of the text; a null text gets no retry.
				setText(text.toString());
			}
		}
	}
	
}
