/*
 * Chooses what the add button does: when the system config holds exactly one item the activity's
 * add dialog is shown, otherwise the growth tools screen opens.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class AddDialogClickListener implements View.OnClickListener {
	final MainActivity activity;

	AddDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.systemConfig.getItems().size() == 1) {
			activity.showAddDialog();
		}else{
			Navigator.openGrowthTools(activity,"1");
		}
	}
}
