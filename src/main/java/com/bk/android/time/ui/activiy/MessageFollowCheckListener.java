/*
 * Writes the toggle state to the my-comment message preference through setMessageMyComment and
 * changes nothing else.
 */
package com.bk.android.time.ui.activiy;

import android.widget.CompoundButton;

import com.bk.android.time.data.AppPreferences;

class MessageFollowCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSettingActivity activity;

	MessageFollowCheckListener(MessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppPreferences.getInstance().setMessageMyComment(isChecked);
	}
}
