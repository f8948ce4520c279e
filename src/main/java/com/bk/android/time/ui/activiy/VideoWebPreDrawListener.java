/*
 * Waits for the web view's first pre-draw pass, then loads the video and updates its layout.
 */
package com.bk.android.time.ui.activiy;

import android.view.ViewTreeObserver;

class VideoWebPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final VideoWebPlayerActivity activity;
	VideoWebPreDrawListener(VideoWebPlayerActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onPreDraw() {
		// Removed first so the work runs only once per registration; returning true lets the frame
		// draw.
		activity.webView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Skipped if the activity is already finishing.
		if (!activity.isFinishing()) {
			activity.loadVideo();
			activity.updateVideoLayout();
		}
		return true;
	}
}
