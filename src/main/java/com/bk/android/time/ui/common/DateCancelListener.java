/*
 * Closes a DateDialog through cancel() when its cancel button is tapped, without telling the date
 * listener.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class DateCancelListener implements View.OnClickListener{
	final DateDialog dialog;
	
	DateCancelListener(DateDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
	
}
