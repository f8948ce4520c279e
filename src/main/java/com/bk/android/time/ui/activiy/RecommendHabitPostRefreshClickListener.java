/*
 * Click handler for the recommended habit post list that calls the activity's isControlsVisible,
 * then closes its popup through dismissPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecommendHabitPostRefreshClickListener implements View.OnClickListener {
	final RecommendHabitPostListActivity activity;

	RecommendHabitPostRefreshClickListener(
			RecommendHabitPostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isControlsVisible();
		activity.dismissPopup();
	}

}
