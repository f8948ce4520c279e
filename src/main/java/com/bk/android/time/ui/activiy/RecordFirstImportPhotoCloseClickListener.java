/*
 * Close button handler for the first photo import screen; a click only dismisses the activity's
 * popup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecordFirstImportPhotoCloseClickListener implements View.OnClickListener {
	final RecordFirstImportPhotoActivity activity;

	RecordFirstImportPhotoCloseClickListener(
			RecordFirstImportPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
