/*
 * Finishes the user home page activity when clicked, acting as its back button.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class UserHomeBackListener implements View.OnClickListener {
	final UserHomePageActivity activity;
	UserHomeBackListener(UserHomePageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
