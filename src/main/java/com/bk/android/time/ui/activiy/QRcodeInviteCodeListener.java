/*
 * When an invite code is submitted, calls setModel(false) on the scan activity's viewfinder view,
 * and skips the call while that view is null.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.InputInviteCodeViewModel;

class QRcodeInviteCodeListener implements InputInviteCodeViewModel.InviteCodeListener {

	final QRcodeScanActivity activity;

	QRcodeInviteCodeListener(QRcodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInviteCodeSubmitted() {
		if (activity.viewfinderView != null)
			activity.viewfinderView.setModel(false);
	}

}
