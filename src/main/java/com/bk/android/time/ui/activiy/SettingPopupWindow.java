/*
 * Builds the settings popup content from the logged-in user's data. Each entry is made visible and
 * given its listener only when its condition holds: a positive bgold count, a positive coin value
 * or the admin role. The listeners keep this popup so they can reach its context and the
 * activity's menuPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.LayoutInflater;
import android.view.View;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;

class SettingPopupWindow extends BasePopup {
	final SettingActivity activity;

	SettingPopupWindow(SettingActivity activity, View popupAnchorView) {
		super(popupAnchorView);
		this.activity = activity;
	}

	@Override
	protected View createContentView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.uniq_popup_setting_lay, null);
		// With a count of 0 or less, the entry keeps the visibility set in the layout and gets no
		// click listener.
		if (UserData.getBgolds() > 0) {
			contentView.findViewById(R.id.bgold_tv).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.bgold_tv).setOnClickListener(new SettingPopupBgoldListener(this));
		}
		// The coin value goes through Double.valueOf, so a fractional balance such as 0.5 still
		// shows the entry while 0 does not.
		if (Double.valueOf(UserData.getCoin()) > 0) {
			contentView.findViewById(R.id.coin_tv).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.coin_tv).setOnClickListener(new SettingPopupCoinListener(this));
		}
		if (UserData.isAdminRole()) {
			contentView.findViewById(R.id.management_tv).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.management_tv).setOnClickListener(new SettingPopupManagementListener(this));
		} else {
			contentView.findViewById(R.id.management_tv).setVisibility(View.GONE);
		}
		return contentView;
	}
}
