/*
 * Handles taps on the status-bar option of an AlarmTypeDialog: it reports type 2 to the listener,
 * if one is set, and then dismisses.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class StatusBarClickListener implements View.OnClickListener{
	final AlarmTypeDialog dialog;
	
	StatusBarClickListener(AlarmTypeDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener!=null) {
			dialog.listener.onAlarmTypeSelected(2);
		}
		dialog.dismiss();
	}
	
}
