/*
 * Master switch: saves the push setting, then sets the system, post and comment toggles and their
 * three stored preferences to the same state.
 */
package com.bk.android.time.ui.activiy;

import android.widget.CompoundButton;

import com.bk.android.time.data.AppPreferences;

class MessageAllCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageSettingActivity activity;

	MessageAllCheckListener(MessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.messageEnabled = isChecked;
		AppPreferences.getInstance().setMessagePush(activity.messageEnabled);
		// The child toggles are set before their preferences are written; if those toggles have
		// listeners of their own, those listeners write the same values again.
		activity.systemMessageToggle.setChecked(isChecked);
		activity.myPostToggle.setChecked(isChecked);
		activity.myCommentToggle.setChecked(isChecked);
		AppPreferences.getInstance().setMessageSystem(isChecked);
		AppPreferences.getInstance().setMessageMyPost(isChecked);
		AppPreferences.getInstance().setMessageMyComment(isChecked);
	}
}
