package com.bk.android.time.ui.widget.binding;

import gueei.binding.Binder;
import gueei.binding.BindingType;
import gueei.binding.ViewAttribute;

/**
 * Two-way open state of the drawer: true expands it, false collapses it, and the user's own
 * opening or closing is written back.
 */
public class IsDrawerOpenAttribute extends ViewAttribute<BDrawerRelativeLayout, Boolean> implements
		DrawerStateMulticaster.DrawerStateListener {

	public IsDrawerOpenAttribute(BDrawerRelativeLayout view, String attributeName) {
		super(Boolean.class, view, attributeName);
		Binder.getMulticastListenerForView(view, DrawerStateMulticaster.class).register(this);
	}

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return BindingType.TwoWay;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		if (newValue instanceof Boolean && (Boolean) newValue != getView().isExpanded()) {
			if ((Boolean) newValue) {
				getView().expand();
			} else {
				getView().collapse();
			}
		}
	}

	@Override
	public Boolean get() {
		return getView().isExpanded();
	}

	@Override
	public void onDrawerStateChanged(BDrawerRelativeLayout view, boolean open) {
		notifyChanged();
	}
}
