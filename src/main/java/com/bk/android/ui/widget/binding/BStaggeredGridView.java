/*
 * Makes a staggered grid bindable. createViewAttribute turns "headerTemplate" and "footerTemplate"
 * into template attributes. It turns "headerSource" and "footerSource" into source attributes,
 * each paired with the matching template attribute name. Any other name yields null.
 */
package com.bk.android.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BStaggeredGridView extends StaggeredGridView implements
		IBindableView<BStaggeredGridView> {

	public BStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BStaggeredGridView(Context context) {
		super(context);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ViewAttribute<? extends View, ?> createViewAttribute(
			String attributeId) {
		if (attributeId.equals("headerTemplate"))
			return new HeaderTemplateAttribute(this, this, attributeId);
		if (attributeId.equals("footerTemplate"))
			return new FooterTemplateAttribute(this, this, attributeId);
		// Each source attribute is given its template's name, which ties header items to
		// headerTemplate and footer items to footerTemplate.
		if (attributeId.equals("headerSource"))
			return new GridSourceAttribute(this, this,
					"headerSource", "headerTemplate");
		if (attributeId.equals("footerSource"))
			return new GridSourceAttribute(this, this,
					"footerSource", "footerTemplate");
		return null;
	}

}
