/*
 * Handles taps on the alarm option of an AlarmTypeDialog: it reports type 1 to the dialog's
 * listener, if one is set, and then closes the dialog.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class AlarmTypeClickListener implements View.OnClickListener{
	final AlarmTypeDialog dialog;
	
	AlarmTypeClickListener(AlarmTypeDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener!=null) {
			dialog.listener.onAlarmTypeSelected(1);
		}
		dialog.dismiss();
	}
	
}
