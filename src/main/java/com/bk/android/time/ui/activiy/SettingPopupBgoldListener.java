/*
 * Opens the coin list web page from the settings popup's context, then dismisses the setting
 * activity's menuPopup so the popup closes once navigation starts.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.config.UrlProvider;

class SettingPopupBgoldListener implements View.OnClickListener {
	final SettingPopupWindow popup;

	SettingPopupBgoldListener(SettingPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		Navigator.openCommonWeb(popup.getContext(),UrlProvider.getInstance().getCoinListUrl());
		popup.activity.menuPopup.dismiss();
	}
}
