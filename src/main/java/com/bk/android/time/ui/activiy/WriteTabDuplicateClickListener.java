/*
 * Click handler that only closes the write tab's menu.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class WriteTabDuplicateClickListener implements View.OnClickListener {
	final WriteTabActivity activity;

	WriteTabDuplicateClickListener(WriteTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeMenu();
	}
}
