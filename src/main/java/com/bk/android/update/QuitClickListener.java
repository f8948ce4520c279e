/*
 * Click handler that finishes the activity hosting the active update dialogs; it does nothing
 * without an active dialog.
 */
package com.bk.android.update;

import android.view.View;

class QuitClickListener implements View.OnClickListener {
	final UpdateManager owner;

	QuitClickListener(UpdateManager arg1) {
		owner = arg1;
	}

	@Override
	public void onClick(View arg4) {
		if (owner.activeDialog != null) {
			owner.activeDialog.dialogs.getActivity().finish();
		}
	}
}
