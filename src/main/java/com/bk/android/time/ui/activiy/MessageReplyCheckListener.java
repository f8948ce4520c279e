/*
 * Writes the toggle state to the system message preference through setMessageSystem and changes
 * nothing else.
 */
package com.bk.android.time.ui.activiy;

import android.widget.CompoundButton;

import com.bk.android.time.data.AppPreferences;

class MessageReplyCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSettingActivity activity;

	MessageReplyCheckListener(MessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppPreferences.getInstance().setMessageSystem(isChecked);
	}
}
