/*
 * Click handler for the font retry prompt. It clears the status view's click listener so repeated
 * taps do nothing, then enqueues fontSrc again in DownloadCache.
 */
package com.bk.android.time.ui.widget.readweb;

import android.view.View;

import com.bk.android.time.model.lightweight.DownloadCache;

class FontRetryClickListener implements View.OnClickListener {
	final MagazineTextEditFontActivity activity;

	FontRetryClickListener(MagazineTextEditFontActivity a) {
		this.activity = a;
	}

	public void onClick(View paramView) {
		this.activity.downloadStateView.setOnClickListener(null);
		DownloadCache.getInstance().enqueue(this.activity.fontSrc, true);
	}
}
