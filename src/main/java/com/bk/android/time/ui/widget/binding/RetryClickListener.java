package com.bk.android.time.ui.widget.binding;

import android.view.View;

/**
 * The retry button of a page that failed to load: loads the page again.
 */
class RetryClickListener implements View.OnClickListener {
	final BWorkWebView view;

	RetryClickListener(BWorkWebView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		view.webView.reload();
	}
}
