/*
 * Handles taps on the wechat button of a PayTypeDialog: it reports pay type 1 to the listener, if
 * any, and then dismisses.
 */
package com.bk.android.time.ui.common;

import android.view.View;

class WechatClickListener implements View.OnClickListener{
	final PayTypeDialog dialog;
	
	WechatClickListener(PayTypeDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener!=null) {
			dialog.listener.onPayTypeSelected(1);
		}
		dialog.dismiss();
	}
	
}
