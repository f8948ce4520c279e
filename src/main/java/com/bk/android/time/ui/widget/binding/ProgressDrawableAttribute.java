package com.bk.android.time.ui.widget.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import gueei.binding.ViewAttribute;

/**
 * The bar's progress drawable, from a drawable resource id or a Drawable. Write-only.
 */
public class ProgressDrawableAttribute extends ViewAttribute<ProgressBar, Object> {

	public ProgressDrawableAttribute(View host, ProgressBar view, String attributeName) {
		super(Object.class, view, attributeName);
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		if (newValue instanceof Integer && (Integer) newValue != 0) {
			getView().setProgressDrawable(getView().getResources().getDrawable((Integer) newValue));
		} else if (newValue instanceof Drawable) {
			getView().setProgressDrawable((Drawable) newValue);
		}
	}

	@Override
	public Object get() {
		return null;
	}
}
