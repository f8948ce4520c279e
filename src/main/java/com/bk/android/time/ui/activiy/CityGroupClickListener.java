/*
 * Group click handler that returns true for every tap, which consumes the click so tapping a group
 * header does not expand or collapse it.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;
import android.widget.ExpandableListView;

class CityGroupClickListener implements ExpandableListView.OnGroupClickListener{
	
	final CityActivity activity;

	CityGroupClickListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
	
}
