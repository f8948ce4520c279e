/*
 * Item click handler for the city search results: it reads the city at the clicked position from
 * searchAdapter, returns it under "value" with RESULT_OK, then finishes.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener{
	
	final CityActivity activity;
	
	CityItemClickListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String city = activity.searchAdapter.getItemAt(position);
		Intent intent = new Intent();
		intent.putExtra("value", city);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	
}
