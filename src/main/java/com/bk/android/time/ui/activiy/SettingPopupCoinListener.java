/*
 * Opens the user's coin record screen, then dismisses the setting activity's menuPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class SettingPopupCoinListener implements View.OnClickListener {
	final SettingPopupWindow popup;

	SettingPopupCoinListener(SettingPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Navigator.openMyCoinRecord(popup.getContext());
		popup.activity.menuPopup.dismiss();
	}
}
