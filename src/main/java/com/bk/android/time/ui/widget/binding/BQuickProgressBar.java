/*
 * Exposes a progress bar to the binding library. createViewAttribute maps the names "progress",
 * "max" and "progressDrawable" to their attribute objects and returns null for any other name.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.ProgressBarBase;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BQuickProgressBar extends ProgressBarBase implements
		IBindableView<BQuickProgressBar> {

	public BQuickProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attributeName) {
		// Names are matched exactly and case-sensitively.
		if (attributeName.equals("progress"))
			return new ProgressAttribute(this, attributeName);
		else if (attributeName.equals("max"))
			return new MaxAttribute(this, attributeName);
		else if (attributeName.equals("progressDrawable"))
			return new ProgressDrawableAttribute(this, this, attributeName);
		return null;
	}
}
