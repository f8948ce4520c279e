/*
 * Opens the subtitle list with the subtitle view's current text and the value 2000, then records
 * the action.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class TextCopyClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;

	TextCopyClickListener(ImgEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Navigator.openSubtitleList(activity.this_, activity.subtitleView
				.getText().toString(), 2000);
		EventReporter.trackImageEditAction(2);
	}
}
