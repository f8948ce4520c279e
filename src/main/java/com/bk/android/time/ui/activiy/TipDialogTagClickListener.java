/*
 * Each instance carries one tag string, and a click asks the activity's tipViewModel to send a
 * remind for that tag.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class TipDialogTagClickListener implements View.OnClickListener {
	final RecordTipDialogActivity activity;
	final String tag;

	TipDialogTagClickListener(RecordTipDialogActivity activity, String tag) {
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		activity.tipViewModel.remindRecord(tag);
	}
}
