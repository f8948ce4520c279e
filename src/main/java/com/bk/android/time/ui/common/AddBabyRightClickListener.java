package com.bk.android.time.ui.common;

import android.view.View;

import com.bk.android.time.ui.activiy.Navigator;

/**
 * Right button of the add-baby prompt: opens the baby info page to add a baby, then closes.
 */
class AddBabyRightClickListener implements View.OnClickListener {
	final AddBabyDialog dialog;

	AddBabyRightClickListener(AddBabyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Navigator.openBabyInfoHome(dialog.getContext());
		dialog.dismiss();
	}
}
