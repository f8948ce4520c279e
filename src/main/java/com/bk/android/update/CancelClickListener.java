/*
 * Click handler that installs the downloaded APK for the active dialog's update info; it does
 * nothing when no dialog is active.
 */
package com.bk.android.update;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final UpdateManager owner;

	CancelClickListener(UpdateManager arg1) {
		owner = arg1;
	}

	@Override
	public void onClick(View arg6) {
		if (owner.activeDialog != null) {
			UpdateFiles.installApk(owner.context, owner.activeDialog.info);
		}
	}
}
