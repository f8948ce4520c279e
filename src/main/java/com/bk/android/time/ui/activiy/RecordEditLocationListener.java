/*
 * Location callback for the record editor: it stores a found location in the view model and keeps
 * the cancel handle on the activity, while failures are ignored.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.entity.Location;
import com.bk.android.time.util.BaiduLocationHelper;

class RecordEditLocationListener implements BaiduLocationHelper.LocationCallback{
	final RecordEditActivity activity ;
	RecordEditLocationListener(RecordEditActivity activity){this.activity = activity;}
	@Override
	public void onFailure() {
	
		
	}

	@Override
	public void onLocated(Location location) {
		activity.viewModel.setLocation(location);
		
	}

	@Override
	public void onCancelable(BaiduLocationHelper.LocationCancelable cancelable) {
		// Each call replaces any handle stored before.
		activity.locationCancelable = cancelable;
		
	}

}
