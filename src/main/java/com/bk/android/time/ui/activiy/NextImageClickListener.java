/*
 * Moves to the next image unless the current index is the last one; the tracking event is sent
 * even when nothing moves.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class NextImageClickListener implements View.OnClickListener {
	final ImgEffectActivity activity;

	NextImageClickListener(ImgEffectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentIndex < activity.imageUrls.size() - 1) {
			activity.showItem(activity.currentIndex + 1);
		}
		EventReporter.trackImageEditAction(7);
	}
}
