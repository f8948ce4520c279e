/*
 * DelegatingAdapter for a ListAdapter that also forwards the enabled-state queries, using
 * BaseAdapter's answers while no delegate is set.
 */
package com.bk.android.ui.widget;

import android.widget.ListAdapter;

/**
* 普通适配器的通用包装;
*/
public class ListAdapterWrapper extends DelegatingAdapter<ListAdapter> {

	public ListAdapterWrapper(ListAdapter adapter) {
		super(adapter);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return delegate == null ? super.areAllItemsEnabled() : delegate.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate == null ? super.isEnabled(position) : delegate.isEnabled(position);
	}
	
}
