package com.bk.android.time.ui.widget.binding;

import gueei.binding.ViewAttribute;

/**
 * The bar's progress from a number. Write-only.
 */
public class ProgressAttribute extends ViewAttribute<BQuickProgressBar, Integer> {

	public ProgressAttribute(BQuickProgressBar view, String attributeName) {
		super(Integer.class, view, attributeName);
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		if (newValue instanceof Number) {
			getView().setProgress(((Number) newValue).intValue());
		}
	}

	@Override
	public Integer get() {
		return null;
	}
}
