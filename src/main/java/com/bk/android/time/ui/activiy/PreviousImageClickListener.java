/*
 * Steps back one image unless already at index 0, and sends the same tracking event as the next
 * button whether or not it moved.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class PreviousImageClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;

	PreviousImageClickListener(ImgEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentIndex > 0) {
			activity.showItem(activity.currentIndex - 1);
		}
		EventReporter.trackImageEditAction(7);
	}
}
