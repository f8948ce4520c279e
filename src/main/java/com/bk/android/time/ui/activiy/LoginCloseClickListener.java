/*
 * Closes the login activity on click, with no result set or other cleanup here.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginCloseClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
