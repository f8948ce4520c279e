package com.bk.android.ui.widget.binding;

import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

/**
 * footerTemplate of BStaggeredGridView: the inflated template becomes a footer view.
 */
class FooterTemplateAttribute extends GridTemplateAttribute {

	FooterTemplateAttribute(BStaggeredGridView grid, StaggeredGridView view, String attributeId) {
		super(view, attributeId);
	}

	@Override
	protected void attach(View root) {
		getView().addFooterView(root);
	}
}
