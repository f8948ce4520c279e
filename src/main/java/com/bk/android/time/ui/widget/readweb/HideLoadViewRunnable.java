/*
 * Hides the fragment's loading view. On API level 11 and above it fades the view out; on older
 * levels it calls the fragment's plain hideLoadView.
 */
package com.bk.android.time.ui.widget.readweb;

import android.os.Build;

import com.bk.android.time.viewanim.ViewFadeHelper;

class HideLoadViewRunnable implements Runnable {
	final DelayedViewPoster poster;

	HideLoadViewRunnable(DelayedViewPoster dvp) {
		this.poster = dvp;
	}

	public void run() {
		if (Build.VERSION.SDK_INT >= 11)
			ViewFadeHelper.hideWithFade(this.poster.fragment.loadView, true);
		else
			poster.fragment.hideLoadView();
	}
}
