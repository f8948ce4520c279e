/*
 * Drawer layout made bindable: createViewAttribute maps the ids "onDrawerOpen", "onDrawerColse"
 * and "isDrawerOpen" to their attribute classes, each built with this layout and the id. Any other
 * id returns null.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.DrawerRelativeLayout;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class BDrawerRelativeLayout extends DrawerRelativeLayout implements IBindableView<BDrawerRelativeLayout> {

	public BDrawerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeId) {
		if (attributeId.equals("onDrawerOpen")) {
			return new OnDrawerOpenAttribute(this, attributeId);
		} else if (attributeId.equals("onDrawerColse")) {
			return new OnDrawerCloseAttribute(this, attributeId);
		} else if (attributeId.equals("isDrawerOpen")) {
			return new IsDrawerOpenAttribute(this, attributeId);
		} else {
			return null;
		}
	}

}
