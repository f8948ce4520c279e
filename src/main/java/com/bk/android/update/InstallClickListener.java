/*
 * Click handler that starts downloading the active dialog's update and clears its deferred flag.
 */
package com.bk.android.update;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
	final UpdateManager owner;

	InstallClickListener(UpdateManager arg1) {
		owner = arg1;
	}

	@Override
	public void onClick(View arg4) {
		if (owner.activeDialog != null) {
			owner.startDownload(owner.context, owner.activeDialog.info);
			owner.activeDialog.deferred = false;
			// A mandatory update keeps the user on a progress dialog starting at 0 of 0 bytes; any
			// other update finishes the hosting activity.
			if (owner.activeDialog.info.isMustUpdate()) {
				owner.showProgressDialog(0L, 0L);
			} else {
				owner.activeDialog.dialogs.getActivity().finish();
			}
		}
	}
}
