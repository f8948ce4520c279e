/*
 * Click handler that restarts the download for the active dialog's info and clears deferred; a
 * mandatory update then shows progress from 0 of 0, any other finishes the activity.
 */
package com.bk.android.update;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final UpdateManager owner;

	RetryClickListener(UpdateManager arg1) {
		owner = arg1;
	}

	@Override
	public void onClick(View arg8) {
		if (owner.activeDialog != null) {
			owner.startDownload(owner.context, owner.activeDialog.info);
			owner.activeDialog.deferred = false;
			if (owner.activeDialog.info.isMustUpdate()) {
				owner.showProgressDialog(0L, 0L);
			} else {
				owner.activeDialog.dialogs.getActivity().finish();
			}
		}
	}
}
