package com.bk.android.time.ui.widget.binding;

import android.view.View;

/**
 * On the view's thread: shows the progress bar from 0 and starts its ticker (BWorkWebView.run).
 */
class ProgressRunnable implements Runnable {
	final BWorkWebView view;

	ProgressRunnable(BWorkWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.progressBar.setVisibility(View.VISIBLE);
		view.progressBar.setProgress(0);
		view.removeCallbacks(view);
		view.run();
	}
}
