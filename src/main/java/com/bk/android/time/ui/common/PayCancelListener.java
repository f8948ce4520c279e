/*
 * Closes a PayTypeDialog through cancel() when its cancel button is tapped, without telling the
 * pay listener.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class PayCancelListener implements View.OnClickListener{
	final PayTypeDialog dialog;
	
	PayCancelListener(PayTypeDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
	
}
