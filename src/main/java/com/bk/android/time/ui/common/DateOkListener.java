/*
 * Handles the OK tap of a DateDialog: it reads the picker's current time, passes it to the
 * listener if one is set, and then dismisses.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class DateOkListener implements View.OnClickListener{
	final DateDialog dialog;
	
	DateOkListener(DateDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener!=null) {
			dialog.listener.onDateSelected(dialog.picker.getTime());
		}
		dialog.dismiss();
	}
	
}
