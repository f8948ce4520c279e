/*
 * Closes the write tab's menu on click and makes no other call.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class WriteTabPublishListener implements View.OnClickListener {
	final WriteTabActivity activity;

	WriteTabPublishListener(WriteTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeMenu();
	}
}
