package com.bk.android.time.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal progress bar that bindable progress views build on.
 */
public class ProgressBarBase extends android.widget.ProgressBar {

	public ProgressBarBase(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
