/*
 * A text view whose link spans respond to taps, kept non-focusable on every constructor path.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.bk.android.ui.widget.PatchedTextView;

public class LinksTextView extends PatchedTextView {
	
	public LinksTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupLinks();
	}

	public LinksTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLinks();
	}

	public LinksTextView(Context context) {
		super(context);
		setupLinks();
	}
	
	private void setupLinks(){
		// setMovementMethod makes a TextView focusable, so focus is turned off afterwards.
		setMovementMethod(LinkMovementMethod.getInstance());
		setFocusable(false);
	}
	
}
