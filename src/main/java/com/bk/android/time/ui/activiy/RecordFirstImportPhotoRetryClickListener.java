/*
 * Retry button handler for the first photo import screen; like the close button, a click only
 * dismisses the activity's popup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecordFirstImportPhotoRetryClickListener implements View.OnClickListener {
	final RecordFirstImportPhotoActivity activity;

	RecordFirstImportPhotoRetryClickListener(
			RecordFirstImportPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
