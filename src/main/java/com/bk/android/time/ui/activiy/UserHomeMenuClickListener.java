/*
 * Passes the tapped view to the activity's showPopup, so the menu popup opens for that view.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class UserHomeMenuClickListener implements View.OnClickListener {
	final UserHomePageActivity activity;
	UserHomeMenuClickListener(UserHomePageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showPopup(v);
	}
}
