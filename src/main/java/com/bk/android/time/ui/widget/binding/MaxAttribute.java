package com.bk.android.time.ui.widget.binding;

import gueei.binding.ViewAttribute;

/**
 * The bar's maximum from a number. Write-only.
 */
public class MaxAttribute extends ViewAttribute<BQuickProgressBar, Integer> {

	public MaxAttribute(BQuickProgressBar view, String attributeName) {
		super(Integer.class, view, attributeName);
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		if (newValue instanceof Number) {
			getView().setMax(((Number) newValue).intValue());
		}
	}

	@Override
	public Integer get() {
		return null;
	}
}
