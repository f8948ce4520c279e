/*
 * Writes the toggle state to the my-post message preference through setMessageMyPost and changes
 * nothing else.
 */
package com.bk.android.time.ui.activiy;

import android.widget.CompoundButton;

import com.bk.android.time.data.AppPreferences;

class MessageLikeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSettingActivity activity;

	MessageLikeCheckListener(MessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppPreferences.getInstance().setMessageMyPost(isChecked);
	}
}
