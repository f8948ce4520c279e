package com.bk.android.time.ui.widget.binding;

import android.view.View;

import gueei.binding.Binder;
import gueei.binding.viewAttributes.ViewEventAttribute;

/**
 * Fires the bound command with the drawer view when the drawer opens.
 */
public class OnDrawerOpenAttribute extends ViewEventAttribute<BDrawerRelativeLayout> implements
		DrawerStateMulticaster.DrawerStateListener {

	public OnDrawerOpenAttribute(BDrawerRelativeLayout view, String attributeName) {
		super(view, attributeName);
	}

	@Override
	protected void registerToListener(BDrawerRelativeLayout view) {
		Binder.getMulticastListenerForView(view, DrawerStateMulticaster.class).register(this);
	}

	@Override
	public void onDrawerStateChanged(BDrawerRelativeLayout view, boolean open) {
		if (open) {
			invokeCommand((View) view);
		}
	}
}
