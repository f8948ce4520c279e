package com.bk.android.ui.widget.binding;

import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

/**
 * headerTemplate of BStaggeredGridView: the inflated template becomes a header view.
 */
class HeaderTemplateAttribute extends GridTemplateAttribute {

	HeaderTemplateAttribute(BStaggeredGridView grid, StaggeredGridView view, String attributeId) {
		super(view, attributeId);
	}

	@Override
	protected void attach(View root) {
		getView().addHeaderView(root);
	}
}
