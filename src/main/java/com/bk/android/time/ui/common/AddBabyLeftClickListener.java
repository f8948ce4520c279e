package com.bk.android.time.ui.common;

import android.view.View;

/**
 * Left button of the add-baby prompt: closes it.
 */
class AddBabyLeftClickListener implements View.OnClickListener {
	final AddBabyDialog dialog;

	AddBabyLeftClickListener(AddBabyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
