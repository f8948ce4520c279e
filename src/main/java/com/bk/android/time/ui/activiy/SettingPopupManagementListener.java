/*
 * Opens the management web page, whose address comes from UrlProvider, then dismisses the setting
 * activity's menuPopup; SettingPopupWindow wires it only for admin users.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.config.UrlProvider;

class SettingPopupManagementListener implements View.OnClickListener {
	final SettingPopupWindow popup;

	SettingPopupManagementListener(SettingPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Navigator.openCommonWeb(popup.getContext(),UrlProvider.getInstance().getManagementUrl());
		popup.activity.menuPopup.dismiss();
	}
}
