/*
 * DelegatingAdapter for a SpinnerAdapter that also forwards getDropDownView, using BaseAdapter's
 * own getDropDownView while no delegate is set.
 */
package com.bk.android.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
* 下拉框适配器包装;
*/
public class SpinnerAdapterWrapper extends DelegatingAdapter<SpinnerAdapter> {

	public SpinnerAdapterWrapper(SpinnerAdapter adapter) {
		super(adapter);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return delegate == null ? super.getDropDownView(position, convertView, parent) : delegate.getDropDownView(position, convertView, parent);
	}
}
