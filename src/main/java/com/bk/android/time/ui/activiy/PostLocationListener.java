/*
 * Gets results from BaiduLocationHelper for the post screen: a found location goes to the view
 * model, failures are ignored, and the cancel handle is kept on the activity.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.entity.Location;
import com.bk.android.time.model.post.PostAddHabitViewModel;
import com.bk.android.time.util.BaiduLocationHelper;

class PostLocationListener implements BaiduLocationHelper.LocationCallback {
	final PostAddActivity activity;

	PostLocationListener(PostAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * The cast needs the activity's view model to be a PostAddHabitViewModel at runtime.
	 */
	@Override
	public void onLocated(Location location) {
		((PostAddHabitViewModel) activity.viewModel).setLocation(location);
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onCancelable(BaiduLocationHelper.LocationCancelable cancelable) {
		activity.task = cancelable;
	}
}
