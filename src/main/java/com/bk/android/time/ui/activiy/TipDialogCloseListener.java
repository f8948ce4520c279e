/*
 * Closes the tip dialog screen on click by finishing its activity, without making a request.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class TipDialogCloseListener implements View.OnClickListener {
	final RecordTipDialogActivity activity;

	TipDialogCloseListener(RecordTipDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
