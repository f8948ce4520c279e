package com.bk.android.time.ui.widget.binding;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bk.android.ui.widget.ListAdapterWrapper;

/**
 * Wraps a grid's adapter; after each draw, a change of the adapter's count that the grid was not
 * told of (the cause of its index errors) is passed on to it.
 */
class AdapterWrapper<T extends ListAdapter> {
	private ListAdapterWrapper wrapper;

	Object wrap(T adapter) {
		wrapper = adapter == null ? null : new ListAdapterWrapper(adapter);
		return wrapper;
	}

	void afterDraw(AdapterView<?> view) {
		if (wrapper != null && view.getCount() != wrapper.getCount()) {
			wrapper.notifyDataSetChanged();
		}
	}
}
