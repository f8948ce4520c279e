/*
 * Runs the wrapped click listener, if there is one, and then saves the checkbox choice for
 * non-mandatory updates through AppPreferences.setUpdateShown, in the same way as the other
 * update-prompt listeners.
 */
package com.bk.android.time.update;

import android.view.View;
import android.widget.CheckBox;

import com.bk.android.time.data.AppPreferences;
import com.bk.android.update.UpdateInfo;

/*package*/ class UpdateConfirmClickListener implements
View.OnClickListener {
	final UpdateActivity activity;
	final View.OnClickListener listener;
	final UpdateInfo info;
	final CheckBox checkBox;
	final AppPreferences dataManager;

	/*package*/ UpdateConfirmClickListener(UpdateActivity activity,
			View.OnClickListener listener, UpdateInfo info, CheckBox checkBox,
			AppPreferences dataManager) {
		this.activity = activity;
		this.listener = listener;
		this.info = info;
		this.checkBox = checkBox;
		this.dataManager = dataManager;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}

		// For a mandatory update the checkbox state has no effect. Otherwise a checked box saves
		// the version name, and an unchecked box resets the value to an empty name and false.
		if (!info.isMustUpdate()) {
			if (checkBox.isChecked()) {
				String versionName = info.getUpdateVersionName();
				dataManager.setUpdateShown(versionName, true);
			} else {
				dataManager.setUpdateShown("", false);
			}
		}
	}
}
