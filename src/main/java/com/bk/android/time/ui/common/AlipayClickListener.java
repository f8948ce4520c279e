/*
 * Handles taps on the zfb button of a PayTypeDialog: it reports pay type 2 to the listener, if
 * any, and then dismisses.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class AlipayClickListener implements View.OnClickListener{
	final PayTypeDialog dialog;
	
	AlipayClickListener(PayTypeDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener!=null) {
			dialog.listener.onPayTypeSelected(2);
		}
		dialog.dismiss();
	}
	
}
