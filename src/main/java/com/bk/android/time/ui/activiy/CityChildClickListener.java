/*
 * Child click handler for the grouped city list that returns the tapped city to the caller and
 * closes the screen.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

class CityChildClickListener implements ExpandableListView.OnChildClickListener{
	
	final CityActivity activity;
	
	CityChildClickListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String city = activity.cityAdapter.getChildName(groupPosition, childPosition);
		Intent intent = new Intent();
		// The city name is sent back under the "value" extra with RESULT_OK, the same key the
		// search-result listener uses.
		intent.putExtra("value", city);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		return false;
	}
	
}
