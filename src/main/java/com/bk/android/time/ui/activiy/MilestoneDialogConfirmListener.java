/*
 * Runs a given action once when clicked, then removes the click listener from the activity's
 * loadingButton.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class MilestoneDialogConfirmListener implements View.OnClickListener {
	final RecordSelectMilestoneDialogActivity activity;
	final Runnable action;

	MilestoneDialogConfirmListener(RecordSelectMilestoneDialogActivity activity, Runnable action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// With a null action the click is ignored and the listener stays attached, so a later tap
		// still reaches this check.
		if (action != null) {
			action.run();
			activity.loadingButton.setOnClickListener(null);
		}
	}
}
