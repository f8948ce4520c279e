/*
 * Index-bar listener that scrolls the city list to the group whose key matches the touched letter.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.widget.AssortView;

class CityAssortLetterListener implements AssortView.OnAssortTouchListener {
	
	final CityActivity activity;
	
	CityAssortLetterListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAssortSelected(String s) {
		int position = activity.cityAdapter.indexOfGroup(s);
		// indexOfGroup returns -1 for a letter with no group; in that case the list stays where it
		// is.
		if(position != -1) {
			activity.cityListView.setSelectedGroup(position);
		}
	}

	@Override
	public void onAssortReleased() {
		
	}
	
}
