package com.bk.android.time.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.bk.android.ui.widget.ListAdapterWrapper;

/**
 * FullGridView's adapter wrapper: every item is square, with each side equal to the grid's column
 * width from its latest onMeasure.
 */
class ProxyAdapter extends ListAdapterWrapper {
	private final FullGridView grid;

	ProxyAdapter(FullGridView grid, ListAdapter adapter) {
		super(adapter);
		this.grid = grid;
	}

	public ListAdapter getWrappedAdapter() {
		return getDelegate();
	}

	public void setWrappedAdapter(ListAdapter adapter) {
		setDelegate(adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			int size = grid.columnWidth;
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
			if (lp == null) {
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			} else {
				lp.width = size;
				lp.height = size;
			}
		}
		return view;
	}
}
