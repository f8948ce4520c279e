/*
 * Click handler for the post list screen that calls the activity's isControlsVisible and then
 * closes its popup with dismissPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class PostListRetryClickListener implements View.OnClickListener {
	final PostListActivity activity;

	PostListRetryClickListener(PostListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isControlsVisible();
		activity.dismissPopup();
	}
}
