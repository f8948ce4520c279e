package com.bk.android.update;

import android.view.View;

/**
 * Postpones the update: a running downloader gets onNetworkChanged, and the active dialog is
 * marked deferred before its activity is finished.
 */
class LaterClickListener implements View.OnClickListener {
	final UpdateManager owner;

	LaterClickListener(UpdateManager arg1) {
		owner = arg1;
	}

	@Override
	public void onClick(View arg4) {
		if (owner.downloader != null) {
			owner.downloader.onNetworkChanged();
		}

		if (owner.activeDialog != null) {
			owner.activeDialog.deferred = true;
			owner.activeDialog.dialogs.getActivity().finish();
		}
	}
}
